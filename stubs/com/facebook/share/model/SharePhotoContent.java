// Stand-in for the Facebook SDK's SharePhotoContent: photos shared as images through MediaStore.
package com.facebook.share.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent<SharePhotoContent, SharePhotoContent.Builder> {

    private final List<SharePhoto> mPhotos;

    private SharePhotoContent(Builder builder) {
        super(builder);
        mPhotos = new ArrayList<>(builder.mPhotos);
    }

    /**
     * Each bitmap is saved to the device's images so the receiving app can read it by its URI.
     */
    @Override
    public Intent toSendIntent(Context context) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (SharePhoto photo : mPhotos) {
            if (photo.mBitmap != null) {
                String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        photo.mBitmap, "share_" + System.currentTimeMillis(), null);
                if (uri != null) {
                    uris.add(Uri.parse(uri));
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.putExtra(Intent.EXTRA_TEXT, text());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static final class Builder extends ShareContent.Builder<SharePhotoContent, Builder> {

        private final List<SharePhoto> mPhotos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            mPhotos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
