/*
 * Exposes Glide's okhttp3 loader factory under the chat UI's own package. The outer class holds
 * nothing and cannot be created, and Factory only forwards the client to the parent factory.
 */
package com.cydetec.sdk.chatui.glide.okhttp3;

import okhttp3.OkHttpClient;

/**
 * Glide model loader that fetches GlideUrls through an OkHttp client. It hands on to Glide's
 * okhttp3 integration.
 */
public final class OkHttpUrlLoader {

    private OkHttpUrlLoader() {
    }

    /**
     * Builds loaders that use the given client (its interceptors and HTTP cache).
     */
    public static class Factory extends com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory {

        public Factory(OkHttpClient client) {
            super(client);
        }
    }
}
