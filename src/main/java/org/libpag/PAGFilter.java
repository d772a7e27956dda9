/*
 * Java handle for a native filter. The native library is loaded and initialised once, when the
 * class loads. Instances wrap a native pointer created by FromPAGFile, every accessor goes to
 * native code, and finalize frees the native object when the handle is collected.
 */
package org.libpag;

import org.extra.tools.LibraryLoadUtils;

public class PAGFilter {
    public long nativeContext;

    static {
        LibraryLoadUtils.loadLibrary("libpag");
        nativeInit();
    }

    public static native void nativeInit();

    public PAGFilter(long nativeContext) {
        this.nativeContext = nativeContext;
    }

    public static native PAGFilter FromPAGFile(PAGFile pagFile, int filterIndex);

    public native boolean visible();

    public native void setVisible(boolean visible);

    public native long duration();

    public native void setDuration(long duration);

    public native long currentTime();

    public native void setCurrentTime(long time);

    public native boolean excludedFromTimeline();

    public native void setExcludedFromTimeline(boolean excluded);

    private native void nativeRelease();

    @Override
    protected void finalize() {
        nativeRelease();
    }
}
