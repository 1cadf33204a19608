// Stand-in for the Facebook SDK's ShareHashtag: a hashtag added to shared content.
package com.facebook.share.model;

public class ShareHashtag {

    final String mHashtag;

    private ShareHashtag(String hashtag) {
        mHashtag = hashtag;
    }

    public static class Builder {

        private String mHashtag;

        public Builder setHashtag(String hashtag) {
            mHashtag = hashtag;
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag(mHashtag);
        }
    }
}
