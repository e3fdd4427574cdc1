/*
 * Stand-in for org.videolan.libvlc.LibVLC (libvlc-android 3.x), whose real AAR carries native code
 * for devices only. It holds no engine: MediaPlayer beside it does the stand-in's work.
 */
package org.videolan.libvlc;

import android.content.Context;

public class LibVLC {
    public LibVLC(Context context) {
    }
}
