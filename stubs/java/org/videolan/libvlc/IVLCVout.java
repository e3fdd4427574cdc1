/*
 * Stand-in for org.videolan.libvlc.IVLCVout (libvlc-android 3.x): the video output's surface. The
 * stand-in engine draws nothing on it.
 */
package org.videolan.libvlc;

import android.view.Surface;
import android.view.SurfaceHolder;

public interface IVLCVout {
    void setVideoSurface(Surface surface, SurfaceHolder surfaceHolder);

    void attachViews();
}
