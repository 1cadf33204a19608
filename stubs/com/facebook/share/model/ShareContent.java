// Stand-in for the Facebook SDK's ShareContent: content that the share dialogs hand on to Android.
package com.facebook.share.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public abstract class ShareContent<P extends ShareContent, E extends ShareContent.Builder<P, E>> {

    final Uri mContentUrl;
    final ShareHashtag mShareHashtag;

    protected ShareContent(Builder<P, E> builder) {
        mContentUrl = builder.mContentUrl;
        mShareHashtag = builder.mShareHashtag;
    }

    /**
     * An ACTION_SEND (or ACTION_SEND_MULTIPLE) intent carrying this content; the dialogs start it.
     */
    public abstract Intent toSendIntent(Context context);

    /**
     * The link and the hashtag, each on its own line, or null when there is neither.
     */
    String text() {
        StringBuilder text = new StringBuilder();
        if (mContentUrl != null) {
            text.append(mContentUrl);
        }
        if (mShareHashtag != null && mShareHashtag.mHashtag != null) {
            text.append(text.length() > 0 ? "\n" : "").append(mShareHashtag.mHashtag);
        }
        return text.length() > 0 ? text.toString() : null;
    }

    public abstract static class Builder<P extends ShareContent, E extends Builder<P, E>> {

        Uri mContentUrl;
        ShareHashtag mShareHashtag;

        @SuppressWarnings("unchecked")
        public E setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return (E) this;
        }

        @SuppressWarnings("unchecked")
        public E setShareHashtag(ShareHashtag shareHashtag) {
            mShareHashtag = shareHashtag;
            return (E) this;
        }
    }
}
