// Stand-in for Tenor's ApiService: the builder ApiClient.init takes, holding the API key and service interface.
package com.tenor.android.core.network;

import android.content.Context;

public class ApiService {

    public interface IBuilder<T> {
        IBuilder<T> apiKey(String apiKey);
    }

    public static class Builder<T> implements IBuilder<T> {
        final Class<T> serviceClass;
        String apiKey;

        public Builder(Context context, Class<T> serviceClass) {
            this.serviceClass = serviceClass;
        }

        @Override
        public IBuilder<T> apiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }
    }
}
