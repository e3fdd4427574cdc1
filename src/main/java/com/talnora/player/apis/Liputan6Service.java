package com.talnora.player.apis;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;

/**
 * The streaming-list API. The callback gets the raw response, whose body StreamingListCallback
 * reads itself.
 */
public interface Liputan6Service {
    @GET("/streaming-list.json")
    void getTvStreamingList(Callback<Response> callback);
}
