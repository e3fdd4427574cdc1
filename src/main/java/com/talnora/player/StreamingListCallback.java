/*
 * Handles the Retrofit response for the channel list. On success the body is parsed into the
 * activity's list and cached under tvstreaminglist, which onCreate reads back when caching is on.
 * Both outcomes rebuild the options menu unless an ad is playing.
 */
package com.talnora.player;

import android.preference.PreferenceManager;
import android.util.Log;

import com.talnora.player.utils.IOUtil;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class StreamingListCallback implements Callback<Response> {
    final VideoActivity activity;

    StreamingListCallback(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void failure(RetrofitError error) {
        Log.d(getClass().getName(), "getTvStreamingListFailure = " + error.getMessage());
        activity.appendLog("getTvStreamingListFailure: " + error.getMessage());

        // On failure the menu is rebuilt from the list already loaded, such as the cached one.
        if (!activity.adPlaying) {
            activity.populateTvMenu();
        }
    }

    @Override
    public void success(Response result, Response response) {
        Log.d(getClass().getName(), "getTvStreamingListSuccess");
        activity.appendLog("getTvStreamingListSuccess");

        try {
            // The list is loaded before it is cached; if reading the body fails, neither happens
            // and the previous list stays.
            String content = IOUtil.readStream(result.getBody().in());
            activity.loadStreamingList(content);
            PreferenceManager
                    .getDefaultSharedPreferences(activity)
                    .edit()
                    .putString("tvstreaminglist", content)
                    .apply();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!activity.adPlaying) {
            activity.populateTvMenu();
        }
    }
}
