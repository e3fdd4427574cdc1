/*
 * Builds a Retrofit client for the streaming-list API, reading apiBaseUrl at each call so a
 * changed base URL applies.
 */
package com.talnora.player;

import com.talnora.player.apis.Liputan6Service;

import retrofit.RestAdapter;

final class Liputan6ServiceFactory {
    private Liputan6ServiceFactory() {
    }

    static Liputan6Service createService() {
        return new RestAdapter.Builder()
                .setEndpoint(CommonConstant.apiBaseUrl)
                .build()
                .create(Liputan6Service.class);
    }
}
