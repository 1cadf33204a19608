package com.velderex.kola.messenger.util;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.messenger.model.ConversationTag;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.UUID;

/**
 * Firebase Storage transfers of chat files, opening local files in other apps, and file helpers.
 * Files go into a folder of the storage root ("images", "stickers", "media") under a new unique
 * name; the download URL of the upload is what messages keep.
 */
public class FirebaseUtils {

    private static final String FILE_PROVIDER_AUTHORITY = "com.velderex.kola.messenger.fileprovider";

    public interface onFirebaseUpload {
        /**
         * Called before the transfer starts, with the name the file gets in its folder.
         */
        void onStart(Uri uri, String child);

        void onUpload(Uri uri, int percent);

        void onSuccess(UploadTask.TaskSnapshot taskSnapshot);

        void onFailure(Exception e);
    }

    public interface onFirebaseDownload {
        /**
         * Called before the transfer starts, with the URL being downloaded.
         */
        void onStart(String url);

        void onDownload(int percent);

        void onSuccess(File file);

        void onFailure(Exception e);
    }

    /**
     * Uploads the file at uri into the folder. Progress is reported in percent. Returns the task, so
     * the caller can cancel it.
     */
    public static UploadTask uploadData(final Uri uri, String folder, final onFirebaseUpload listener) {
        String child = UUID.randomUUID() + "_" + uri.getLastPathSegment();
        StorageReference reference = FirebaseStorage.getInstance().getReference().child(folder).child(child);
        listener.onStart(uri, child);
        UploadTask uploadTask = reference.putFile(uri);
        uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                listener.onUpload(uri, percent(taskSnapshot.getBytesTransferred(), taskSnapshot.getTotalByteCount()));
            }
        });
        uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                listener.onSuccess(taskSnapshot);
            }
        });
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                listener.onFailure(e);
            }
        });
        return uploadTask;
    }

    /**
     * Downloads the file at a download URL into localFile, whose folder must exist. A URL that is
     * not one of the storage's is reported as a failure.
     */
    public static void downloadData(String url, final onFirebaseDownload listener, final File localFile) {
        StorageReference reference;
        try {
            reference = FirebaseStorage.getInstance().getReferenceFromUrl(url);
        } catch (IllegalArgumentException e) {
            listener.onFailure(e);
            return;
        }
        listener.onStart(url);
        FileDownloadTask downloadTask = reference.getFile(localFile);
        downloadTask.addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                listener.onDownload(percent(taskSnapshot.getBytesTransferred(), taskSnapshot.getTotalByteCount()));
            }
        });
        downloadTask.addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                listener.onSuccess(localFile);
            }
        });
        downloadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                listener.onFailure(e);
            }
        });
    }

    private static int percent(long bytesTransferred, long totalByteCount) {
        return totalByteCount > 0 ? (int) (100 * bytesTransferred / totalByteCount) : 0;
    }

    /**
     * Deletes the file with this name from the folder; the outcome is not reported.
     */
    public static void deleteFile(String folder, String fileName) {
        FirebaseStorage.getInstance().getReference().child(folder).child(fileName).delete();
    }

    /**
     * A byte count as text: 512 gives "512 B", 1536 gives "1.5 KB", 5242880 gives "5 MB".
     */
    public static String getStringSizeLengthFile(long size) {
        DecimalFormat format = new DecimalFormat("0.##");
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024f) + " KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024f * 1024)) + " MB";
        }
        return format.format(size / (1024f * 1024 * 1024)) + " GB";
    }

    /**
     * Shows the image in a viewer app.
     */
    public static void openPhoto(Context context, File file) {
        open(context, file, "image/*");
    }

    /**
     * Opens the file in an app for its type, found from the file's extension.
     */
    public static void openFile(Context context, File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilenameUtils.getExtension(file.getName()).toLowerCase());
        open(context, file, type != null ? type : "*/*");
    }

    private static void open(Context context, File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file), type);
        // The context may be a service, such as the chat heads.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Không có ứng dụng để mở tệp này", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The file system path of a file:// Uri or of a content Uri of the media store (also when the
     * system picker hands it on as a document); null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // The document id is "<type>:<id>", e.g. "image:42".
            String[] parts = DocumentsContract.getDocumentId(uri).split(":");
            Uri contentUri;
            if ("image".equals(parts[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(parts[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            return queryPath(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{parts[1]});
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return queryPath(context, uri, null, null);
        }
        return null;
    }

    private static String queryPath(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Once a family relationship with the user is accepted, my conversation with them is tagged
     * RELATIVE. Only a conversation that exists is changed, and only my copy of it.
     */
    public static void changeConversationTagByRelationship(long userId) {
        int myId = RemoteProfileManager.getInstance().getCachedProfile().getId();
        // The smaller id comes first, so both users build the same conversation id.
        String conversationId = myId > userId ? userId + "_" + myId : myId + "_" + userId;
        FirebaseDatabase.getInstance().getReference("production_conversations")
                .child(myId + "").child(conversationId).child("tag")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null) {
                            dataSnapshot.getRef().setValue(ConversationTag.RELATIVE.ordinal());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }
}
