/*
 * Captures ArrayList<TvStreaming> for Gson, whose fromJson needs the generic type at runtime.
 */
package com.talnora.player;

import com.google.gson.reflect.TypeToken;
import com.talnora.player.model.TvStreaming;

import java.util.ArrayList;

class StreamingListTypeToken extends TypeToken<ArrayList<TvStreaming>> {
}
