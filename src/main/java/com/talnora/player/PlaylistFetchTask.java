/*
 * Downloads the ad playlist at the URL given to execute on a background thread and hands its text
 * to PlaylistParseRunnable on the UI thread.
 */
package com.talnora.player;

import android.os.AsyncTask;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class PlaylistFetchTask extends AsyncTask<String, Void, Void> {
    final VideoActivity activity;

    PlaylistFetchTask(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(String... params) {
        Request request = new Request.Builder()
                .url(params[0])
                .build();

        OkHttpClient client = new OkHttpClient();
        try {
            // The call blocks, which is why it runs in doInBackground. On an IOException nothing
            // is posted, so no ads are requested for this open.
            Response response = client.newCall(request).execute();
            String content = response.body().string();
            activity.runOnUiThread(new PlaylistParseRunnable(this, content));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
