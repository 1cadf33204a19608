/*
 * Lets the signed-in user keep a personal sticker collection: records live in Firebase Realtime
 * Database under production_stickers/<profile id>, and image files live in the "stickers" folder
 * of Firebase Storage. onCreate loads the list once into StickerListAdapter, which keeps the full
 * list and a filtered list for display and shows an empty-state message. Adding a sticker runs
 * through several steps: gallery pick, compression, a square UCrop crop, a name dialog, a storage
 * upload, a database write and finally an insert at the top of the list. Rename and delete write
 * to the database node named by the sticker's key and then update the adapter by hand. Search
 * filters the list by name after a one-second pause in typing.
 */
package com.velderex.kola.messenger.messenger.sticker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.MolaApplication;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.customview.picker.DefaultCallback;
import com.velderex.kola.messenger.customview.picker.EasyImage;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.messenger.model.Sticker;
import com.velderex.kola.messenger.util.ActivityUtils;
import com.velderex.kola.messenger.util.FileUtils;
import com.velderex.kola.messenger.util.FirebaseUtils;
import com.velderex.kola.messenger.util.LogUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.UploadTask;
import com.yalantis.ucrop.UCrop;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class StickerActivity extends BaseActivity {

    /**
     * Passed to UCrop when the crop starts and matched in onActivityResult, so the crop result can
     * be told apart from other results.
     */
    private static final int CROP_STICKER_REQ_CODE = 200;
    /**
     * Type tag handed to EasyImage.openGallery and received back as `type` in onImagesPicked; only
     * a pick tagged with this value goes on to the crop step.
     */
    private final int TYPE_PICK_IMAGE_STICKER = 3;
    @BindView(R.id.rev_sticker_list)            RecyclerView revStickerList;
    @BindView(R.id.tv_title)                    TextView tvHeaderTitle;
    @BindView(R.id.imv_back)                    ImageView imvBack;
    @BindView(R.id.tv_noti)                     TextView tvNoti;
    @BindView(R.id.btn_add_sticker)             View btnAddSticker;
    @BindView(R.id.edt_sticker_search)          EditText edtStickerSearch;
    /**
     * This user's sticker node; every read, rename, delete and add goes through it or through a
     * child named by a sticker key.
     */
    DatabaseReference ref;
    /**
     * Stays null until the first database load builds it, which is why the search watcher and
     * getStickersList check for null.
     */
    private StickerListAdapter stickerListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        ButterKnife.bind(this);
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvHeaderTitle.setText("Sticker");
        // The profile id is concatenated with "" to form a string path segment; the cached profile
        // must already be present, because its id is read here directly.
        ref = FirebaseDatabase.getInstance().getReference("production_stickers")
                .child(RemoteProfileManager.getInstance().getCachedProfile().getId() + "");
        getStickersList();
        btnAddSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyImage.openGallery(StickerActivity.this, TYPE_PICK_IMAGE_STICKER);
            }
        });

        edtStickerSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Text typed before the list has loaded is not filtered, because there is no
                // adapter yet to receive it.
                if (stickerListAdapter != null)
                    stickerListAdapter.search(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Loads the collection at most once; the early return stops a second call from attaching
     * another listener, building a second adapter and stacking another divider.
     */
    private void getStickersList() {
        if (stickerListAdapter != null) {
            return;
        }
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener removes itself on its first callback, which makes this a one-shot
                // read; later remote changes do not refresh the list, so add, rename and delete
                // update the adapter themselves.
                ref.removeEventListener(this);
                List<Sticker> stickers = new ArrayList<>();
                if (dataSnapshot != null && dataSnapshot.getChildrenCount() > 0) {
                    for (DataSnapshot data : dataSnapshot.getChildren()
                            ) {
                        Sticker sticker = data.getValue(Sticker.class);
                        // The snapshot key is copied onto the model because rename and delete
                        // address the sticker's database node by this key.
                        sticker.key = data.getKey();
                        stickers.add(sticker);
                    }
                }
                // Push keys sort by creation time and children arrive in key order, so reversing
                // puts the newest sticker first; this matches addSticker inserting at position 0.
                Collections.reverse(stickers);
                stickerListAdapter = new StickerListAdapter(StickerActivity.this, stickers);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(StickerActivity.this, LinearLayoutManager.VERTICAL, false);
                revStickerList.setLayoutManager(linearLayoutManager);
                // The divider is added here, where it can only happen once, because this callback
                // runs at most once per activity.
                revStickerList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(StickerActivity.this)
                        .color(Color.parseColor("#FFE2E6E9"))
                        .build());
                revStickerList.setAdapter(stickerListAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Rename dialog for an existing sticker; pos is the adapter position captured at bind time and
     * is used to redraw that row after the change.
     */
    private void showSetStickerName(int pos, Sticker sticker) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_sticker_rename);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView imvSticker = (ImageView) dialog.findViewById(R.id.imv_sticker);
        Glide.with(getApplicationContext()).load(sticker.url).fitCenter().into(imvSticker);
        final EditText edtName = (EditText) dialog.findViewById(R.id.edt_name);
        edtName.setText(sticker.name);
        // Puts the cursor after the current name, which requires sticker.name to be non-null.
        edtName.setSelection(sticker.name.length());

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.hideKeyboard(dialog.getContext(), edtName);
                dialog.dismiss();

            }
        });

        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = edtName.getText().toString();
                // An empty name leaves the dialog open; the text is not trimmed, so a name made
                // only of spaces is accepted.
                if (!name.isEmpty()) {
                    sticker.name = name;
                    // Only the name child is written, and the local model and row are updated at
                    // once without waiting for the write to finish.
                    ref.child(sticker.key).child("name").setValue(name);
                    stickerListAdapter.notifyItemChanged(pos);
                    ActivityUtils.hideKeyboard(dialog.getContext(), edtName);
                    dialog.dismiss();
                }
            }
        });

        edtName.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    private void showConfirmDeleteSticker(final Sticker sticker) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_sticker_delete);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView imvSticker = (ImageView) dialog.findViewById(R.id.imv_sticker);
        Glide.with(getApplicationContext()).load(sticker.url).fitCenter().into(imvSticker);
        TextView tvName = (TextView) dialog.findViewById(R.id.tv_name);
        tvName.setText(sticker.name);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local row is removed in the completion callback only when databaseError is
                // not set. The storage file name is taken as the last path segment of the download
                // URL.
                ref.child(sticker.key).removeValue(new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if (databaseError != null) {
                            return;
                        }
                        // The row is removed first, then the image file. getPath drops the query
                        // string, so a path such as "/a/b/x.jpg" yields the file name "x.jpg".
                        stickerListAdapter.delete(sticker);
                        try {
                            FirebaseUtils.deleteFile("stickers",
                                    FilenameUtils.getName(new URI(sticker.url).getPath()));
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }

                    }
                });
                // The dialog closes as soon as the removal is requested, without waiting for its
                // result.
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Uploads the cropped file and then writes the record; the progress dialog covers only the
     * upload, not the database write.
     */
    private void pushStickerToFirebase(Uri stickerUri, String stickerName) {
        final ProgressDialog dlg = new ProgressDialog(this);
        dlg.setMessage("Đang tải lên...");
        dlg.show();

        FirebaseUtils.uploadData(stickerUri, "stickers", new FirebaseUtils.onFirebaseUpload() {
            @Override
            public void onStart(Uri localUri, String filePath) {

            }

            @Override
            public void onUpload(Uri localUri, int progress) {

            }

            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // The download URL is stored on the record and is used later to derive the storage
                // file name for deletion.
                String stickerUrl = taskSnapshot.getDownloadUrl().toString();
                // push() creates a new unique key on the client without writing anything; the key
                // becomes both the node name and sticker.key.
                String key = ref.push().getKey();
                // The type "jpg" matches the JPEG compression format set on the crop output.
                final Sticker sticker = new Sticker("jpg", stickerName, stickerUrl);
                sticker.key = key;
                ref.child(key).setValue(sticker.toMap())
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // The sticker goes to the top of both lists after the database
                                // write succeeds; otherwise the uploaded file is removed. Scrolling
                                // to 0 shows it.
                                if (!task.isSuccessful()) {
                                    try {
                                        FirebaseUtils.deleteFile("stickers",
                                                FilenameUtils.getName(new URI(stickerUrl).getPath()));
                                    } catch (URISyntaxException e) {
                                        e.printStackTrace();
                                    }
                                    return;
                                }
                                stickerListAdapter.addSticker(sticker);
                                revStickerList.scrollToPosition(0);
                            }
                        });
                // The dialog is dismissed once the upload finishes, while the database write may
                // still be pending.
                dlg.dismiss();
            }

            @Override
            public void onFailure(Exception e) {
                // An upload failure only closes the dialog; no record is written and no message is
                // shown.
                dlg.dismiss();
            }
        });
    }

    /**
     * Name dialog for a newly cropped image. The suggested name is the base name of the crop
     * output file, so a temp file "Sticker 123.jpg" is suggested as "Sticker 123".
     */
    private void showSetStickerName(final Uri stickerUri) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_sticker_rename);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView imvSticker = (ImageView) dialog.findViewById(R.id.imv_sticker);
        Glide.with(getApplicationContext()).load(stickerUri).fitCenter().into(imvSticker);
        final EditText edtName = (EditText) dialog.findViewById(R.id.edt_name);
        String name = FilenameUtils.getBaseName(stickerUri.getLastPathSegment());
        edtName.setText(name);
        edtName.setSelection(name.length());

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.hideKeyboard(dialog.getContext(), edtName);
                dialog.dismiss();

            }
        });

        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = edtName.getText().toString();
                // An empty name keeps the dialog open; otherwise the upload starts with the
                // entered name and the dialog closes without waiting for it.
                if (!name.isEmpty()) {
                    pushStickerToFirebase(stickerUri, name);
                    ActivityUtils.hideKeyboard(dialog.getContext(), edtName);
                    dialog.dismiss();
                }
            }
        });

        edtName.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        try {
            // Handles the second stage: UCrop.getOutput reads the cropped file's Uri from the
            // result intent, and the naming dialog opens for it.
            if (resultCode == RESULT_OK && requestCode == CROP_STICKER_REQ_CODE) {
                final Uri resultUri = UCrop.getOutput(data);
                showSetStickerName(resultUri);
                LogUtils.d("__crop", resultUri.toString());
            }
            // Every result, including the crop result handled just above, is also passed to
            // EasyImage.handleActivityResult.
            EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                @Override
                public void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type) {
                    // Only the first picked file is used. If compression throws, fileToPass keeps
                    // the uncompressed original.
                    File fileToPass = imageFiles.get(0);
                    float[] ratio = new float[]{0};
                    try {
                        File compressedImageFile = new Compressor(StickerActivity.this).compressToFile(imageFiles.get(0));
                        fileToPass = compressedImageFile;
                        InputStream ims = new FileInputStream(compressedImageFile);
                        Bitmap bmp = BitmapFactory.decodeStream(ims);
                        ims.close();
                        ratio[0] = (float) bmp.getWidth() / bmp.getHeight();
                        bmp.recycle();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Uri inputUri = null;
                    if (data != null) {
                        inputUri = data.getData();
                    }

                    // Without a content Uri in the result, the file is copied into the picker's
                    // gallery folder and no crop or sticker follows.
                    if (inputUri == null) {
                        try {
                            FileUtils.copyFileToGallery(fileToPass, EasyImage.configuration(MolaApplication.getInstance()).getFolderName());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (type == TYPE_PICK_IMAGE_STICKER) {
                        try {
                            // The crop is written to a temp file in the cache directory, and that
                            // file's name later becomes the suggested sticker name.
                            File destinationFile = File.createTempFile("Sticker ", ".jpg", getCacheDir());
                            UCrop.Options options = new UCrop.Options();
                            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                            // Crops the original picked Uri, not the compressed file, to a 1:1
                            // square of at most 250x250 pixels encoded as JPEG; the result returns
                            // to onActivityResult under CROP_STICKER_REQ_CODE.
                            UCrop.of(inputUri, Uri.fromFile(destinationFile))
                                    .withAspectRatio(1, 1)
                                    .withMaxResultSize(250, 250)
                                    .withOptions(options)
                                    .start(StickerActivity.this, CROP_STICKER_REQ_CODE);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        LogUtils.d("__pick_image", "TYPE_PICK_IMAGE_STICKER");

                    }

                }

                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

                }
            });
        } catch (Exception e) {
            // An exception from either stage ends in a short toast instead of crashing; super is
            // still called afterwards.
            Toast.makeText(this, "Có lỗi sảy ra", Toast.LENGTH_SHORT).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the row's views. Row clicks do nothing; all interaction goes through the rename and
     * delete buttons wired in onBindViewHolder.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvName;
        public ImageView imv;
        public View btnRename;
        public View btnDelete;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tvName = (TextView) itemView.findViewById(R.id.tv_sticker_name);
            imv = (ImageView) itemView.findViewById(R.id.imv);
            btnRename = itemView.findViewById(R.id.btn_rename);
            btnDelete = itemView.findViewById(R.id.btn_delete);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Adapter positions index filterList. originalList is the list passed to the constructor and
     * holds the whole collection; filterList is the part of it currently shown.
     */
    public class StickerListAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        private List<Sticker> originalList, filterList;
        private Context context;
        private Handler mHandler;

        public StickerListAdapter(Context context, List<Sticker> stickers) {
            this.originalList = stickers;
            filterList = new ArrayList<>();
            filterList.addAll(stickers);
            this.context = context;
            checkEmpty();
        }

        /**
         * An empty collection takes priority over an empty search result, so each case gets its
         * own message; the message is hidden when rows are shown.
         */
        private void checkEmpty() {
            if (originalList.isEmpty()) {
                tvNoti.setVisibility(View.VISIBLE);
                tvNoti.setText("Bạn chưa thêm sticker nào");
            } else if (filterList.isEmpty()) {
                tvNoti.setVisibility(View.VISIBLE);
                tvNoti.setText("Không có kết quả phù hợp");
            } else {
                tvNoti.setVisibility(View.GONE);
            }
        }

        /**
         * The sticker passed in is the object bound from filterList, so indexOf finds its row. The
         * copy in originalList is matched by key, and the loop breaks right after removing it so
         * iteration does not continue over a modified list.
         */
        public void delete(Sticker sticker) {
            int index = filterList.indexOf(sticker);
            if (index != -1) {
                filterList.remove(index);
                stickerListAdapter.notifyItemRemoved(index);
                // Rebinding every row from index onward refreshes the positions captured by the
                // rename listeners in onBindViewHolder.
                stickerListAdapter.notifyItemRangeChanged(index, getItemCount());
                for (Sticker temp : originalList
                        ) {
                    if (temp.key.equals(sticker.key)) {
                        originalList.remove(temp);
                        break;
                    }
                }
                checkEmpty();
            }
        }

        /**
         * Debounces the filter: each call cancels any pending run; a non-empty query runs 1000 ms
         * later, while an empty query restores the full list at once.
         */
        public void search(String query) {
            if (mHandler == null) {
                // Created lazily on the thread that calls search, which is the UI thread via the
                // TextWatcher, so the filter runs there.
                mHandler = new Handler();
            }
            // Cancelling here also drops a pending filter when the box is cleared, so a stale
            // query cannot overwrite the restored full list.
            mHandler.removeCallbacks(searchRunable);
            if (!query.isEmpty()) {
                searchRunable.setQuery(query);
                mHandler.postDelayed(searchRunable, 1000);
            } else {
                filterList.clear();
                filterList.addAll(originalList);
                notifyDataSetChanged();
                checkEmpty();
            }

        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_list, null);
            RecyclerViewHolder viewHolder = new RecyclerViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
            // position is captured in the click listener, so it is correct only until the list
            // shifts; add and delete rebind the rows that follow to keep it current.
            final Sticker sticker = filterList.get(position);
            Glide.with(context).load(sticker.url).fitCenter().into(holder.imv);
            holder.tvName.setText(sticker.name);
            holder.btnRename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSetStickerName(position, sticker);
                }
            });

            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showConfirmDeleteSticker(sticker);
                }
            });
        }

        /**
         * The new sticker goes at index 0 of both lists, even when a search is active, and the
         * range rebind refreshes the captured positions of the rows after it.
         */
        public void addSticker(Sticker sticker) {
            originalList.add(0, sticker);
            filterList.add(0, sticker);
            notifyItemInserted(0);
            notifyItemRangeChanged(0, getItemCount());
        }

        @Override
        public int getItemCount() {
            return filterList.size();
        }

        /**
         * A single runnable instance is shared so that removeCallbacks can cancel it; its query is
         * set before each post.
         */
        SearchRunable searchRunable = new SearchRunable() {
            @Override
            public void run() {
                filterList.clear();
                for (Sticker temp : originalList
                        ) {
                    // The name is lowercased and trimmed, while the query is only lowercased. Name
                    // "  Happy Cat " with query "cat" is kept, but query "cat " finds no match,
                    // because the trimmed name ends in "cat".
                    if (temp.name.toLowerCase().trim().contains(getQuery().toLowerCase())) {
                        filterList.add(temp);
                    }
                }
                notifyDataSetChanged();
                checkEmpty();

            }
        };

        /**
         * Carries the query on the runnable itself, so the same instance can be reposted with new
         * text.
         */
        public abstract class SearchRunable implements Runnable {
            private String query;

            public String getQuery() {
                return query;
            }

            public void setQuery(String query) {
                this.query = query;
            }
        }
    }
}
