/*
 * Acts as an invisible go-between that a caller starts with an action code and a conversation id.
 * It launches a camera, gallery, sticker crop, file picker or media list, and reports the outcome
 * through local broadcasts instead of a returned result. onCreate hands off to handleAction, which
 * starts the picker, and the reply arrives in onActivityResult, which branches on the result code,
 * then the crop request code, then the stored action. Every broadcast carries the conversation id
 * read from the launching intent, and most paths end with finish. The sticker path takes two round
 * trips: a gallery pick, then a square crop.
 */
package com.velderex.kola.messenger.messenger;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.velderex.kola.messenger.customview.picker.DefaultCallback;
import com.velderex.kola.messenger.customview.picker.EasyImage;
import com.velderex.kola.messenger.messenger.media.MediaInfo;
import com.velderex.kola.messenger.messenger.media.MediaListActivity;
import com.velderex.kola.messenger.util.LogUtils;
import com.velderex.kola.messenger.util.materialfilepicker.MaterialFilePicker;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ResultWraperActivity extends AppCompatActivity {

    /**
     * Type tags passed to EasyImage when a picker opens and handed back in its callbacks;
     * onImagesPicked uses them to tell a message photo from a sticker source.
     */
    private final int TYPE_PICK_IMAGE_MESS = 0;
    private final int TYPE_PICK_IMAGE_STICKER = 1;
    private static final int CROP_STICKER_REQ_CODE = 200;
    /**
     * Action codes read from the "action" extra by both handleAction and onActivityResult; the
     * default 0 matches no case, so an intent without the extra starts no picker.
     */
    static public final int ACTION_OPEN_CAMERA = 1;
    static public final int ACTION_OPEN_GALERY = 2;
    static public final int ACTION_CHOOSE_FILE = 3;
    static public final int ACTION_CHOOSE_MEDIA = 4;
    static public final int ACTION_PICK_STICKER = 5;

    /**
     * Broadcast action names: the generic result action is sent for cancel, failure, file and
     * media results, while the other two carry a picked image path or a cropped sticker uri.
     */
    public static final String ACTION_ACITIVITY_RESUL = "message_activity_result";
    public static final String ACTION_IMAGE_PICKED = "image_picked";
    public static final String ACTION_STICKER_PICKED = "sticker_picked";

    public static final int FILE_SELECT_REQUEST_CODE = 110;

    public static final int MEDIA_SELECT_REQUEST_CODE = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleAction();
    }

    public static void lauch(Context context, int action, String conversationId) {
        Intent myIntent = new Intent(context, ResultWraperActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this activity from a non-activity context such
        // as a service.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.putExtra("action", action);
        myIntent.putExtra("conversation_id", conversationId);
        context.startActivity(myIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        final LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent(ACTION_ACITIVITY_RESUL);
        String mConversationId = getIntent().getStringExtra("conversation_id");
        intent.putExtra("conversation_id", mConversationId);
        // Any non-OK result (cancel or failure) sends the bare generic broadcast and finishes
        // before data is read, so the branches below only see results from a successful pick.
        if (resultCode != RESULT_OK) {
            instance.sendBroadcast(intent);
            finish();
            return;
        }

        // Checked before the action switch because a sticker crop returns here while the action
        // extra is still ACTION_PICK_STICKER; without this check the crop result would be handed
        // to EasyImage.
        if (resultCode == RESULT_OK && requestCode == CROP_STICKER_REQ_CODE) {
            final Uri resultUri = UCrop.getOutput(data);
            Intent stickerPicked = new Intent(ACTION_STICKER_PICKED);
            stickerPicked.putExtra("conversation_id", mConversationId);
            stickerPicked.putExtra("uri", resultUri.toString());
            instance.sendBroadcast(stickerPicked);
            finish();
            return;
        }

        // Camera, gallery and sticker picks share EasyImage's result handling; the type tag given
        // at open time decides whether the image is broadcast at once or sent on to cropping.
        switch (getIntent().getIntExtra("action", 0)) {
            case ACTION_OPEN_GALERY:
            case ACTION_OPEN_CAMERA:
            case ACTION_PICK_STICKER:
                EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                        LogUtils.d("DevUser", "Image picker error" + e.getMessage());
                        finishWithoutResult();
                    }

                    @Override
                    public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                        if (type == TYPE_PICK_IMAGE_MESS) {
                            Intent pickPickedIntent = new Intent(ACTION_IMAGE_PICKED);
                            pickPickedIntent.putExtra("conversation_id", getIntent().getStringExtra("conversation_id"));
                            // Only the first picked file is used, and its path goes out in the
                            // broadcast.
                            pickPickedIntent.putExtra("file_path", imageFiles.get(0).getPath());
                            instance.sendBroadcast(pickPickedIntent);
                            ResultWraperActivity.this.finish();
                        } else if (type == TYPE_PICK_IMAGE_STICKER) {
                            try {
                                // The sticker is cropped into a new temporary JPEG in the app
                                // cache, fixed to a 1:1 ratio and capped at 250 by 250 pixels. The
                                // activity is not finished here because it must stay alive to
                                // receive the crop result under CROP_STICKER_REQ_CODE.
                                File file = File.createTempFile("Sticker ", ".jpg", ResultWraperActivity.this.getCacheDir());
                                UCrop.Options options = new UCrop.Options();
                                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                                UCrop.of(Uri.fromFile(imageFiles.get(0)), Uri.fromFile(file))
                                        .withAspectRatio(1, 1)
                                        .withMaxResultSize(250, 250)
                                        .withOptions(options)
                                        .start(ResultWraperActivity.this, CROP_STICKER_REQ_CODE);
                            } catch (IOException e) {
                                e.printStackTrace();
                                finishWithoutResult();
                            }
                            LogUtils.d("__pick_image", "TYPE_PICK_IMAGE_STICKER");
                        }

                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {
                        super.onCanceled(source, type);
                        finishWithoutResult();
                    }
                });
                break;

            case ACTION_CHOOSE_FILE:
                // The file picker returns the chosen path under "result_file_path"; a null or
                // empty path is left out, so receivers must handle its absence, while the request
                // and result codes are always added.
                String resultPath = data.getStringExtra("result_file_path");

                if (resultPath != null && !resultPath.isEmpty()) {
                    intent.putExtra("result_file_path", resultPath);
                }

                intent.putExtra("request_code", requestCode);
                intent.putExtra("result_code", resultCode);

                instance.sendBroadcast(intent);

                finish();
                break;

            case ACTION_CHOOSE_MEDIA:
                // Media picks use a fresh intent rather than the shared one, carrying the picked
                // MediaInfo, both codes and the conversation id.
                Intent musicIntent = new Intent(ACTION_ACITIVITY_RESUL);

                musicIntent.putExtra("extra_song", (MediaInfo) data.getParcelableExtra("extra_song"));
                musicIntent.putExtra("request_code", requestCode);
                musicIntent.putExtra("result_code", resultCode);
                musicIntent.putExtra("conversation_id", mConversationId);

                instance.sendBroadcast(musicIntent);

                finish();
                break;

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the picker chosen by the action extra. If the camera or gallery fails to open, or
     * storage permission is missing for media, it sends the generic broadcast and finishes at once
     * so the caller is not left waiting.
     */
    private void handleAction() {
        switch (getIntent().getIntExtra("action", 0)) {
            case ACTION_OPEN_CAMERA:
                if (!EasyImage.openCamera(this, TYPE_PICK_IMAGE_MESS)) {
                    finishWithoutResult();
                }
                break;
            case ACTION_OPEN_GALERY:
                if (!EasyImage.openGallery(this, TYPE_PICK_IMAGE_MESS)) {
                    finishWithoutResult();
                }
                break;
            case ACTION_PICK_STICKER:
                if (!EasyImage.openGallery(this, TYPE_PICK_IMAGE_STICKER)) {
                    finishWithoutResult();
                }
                break;
            case ACTION_CHOOSE_FILE:
                showFileChooser();
                break;

            case ACTION_CHOOSE_MEDIA:
                if (!readExternalGranted()) {
                    finishWithoutResult();
                    return;
                }
                Intent mediaIntent = new Intent(this, MediaListActivity.class);
                startActivityForResult(mediaIntent, MEDIA_SELECT_REQUEST_CODE);
                break;
        }
    }

    /**
     * Returns true only when both read and write storage are granted. Otherwise it asks for both
     * and returns false at once, so the caller finishes without waiting for the user's answer and
     * must be launched again after a grant.
     */
    private boolean readExternalGranted() {
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED ) {
            return  true;
        }
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},MEDIA_SELECT_REQUEST_CODE);
        return false;
    }

    private void showFileChooser() {
        // Needs write storage permission. Without it the request dialog is shown and the activity
        // finishes straight away, so the chooser is not reopened after a grant. The picker's
        // result arrives under FILE_SELECT_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // If don't have permission so prompt the user.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MEDIA_SELECT_REQUEST_CODE);
            finishWithoutResult();
            return;
        }

        new MaterialFilePicker()
                .withActivity(this)
                .withRequestCode(FILE_SELECT_REQUEST_CODE)
                .withFilterDirectories(false) // Set directories filterable
                .withHiddenFiles(false) // Hide hidden files and folders
                .start();
    }

    /**
     * Sends the generic result broadcast with only the conversation id, the same shape as the
     * cancel path in onActivityResult, then closes.
     */
    private void finishWithoutResult() {
        Intent intent = new Intent(ACTION_ACITIVITY_RESUL);
        intent.putExtra("conversation_id", getIntent().getStringExtra("conversation_id"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
