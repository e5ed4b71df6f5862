// Stand-in for ExoPlayer r1's MediaCodecTrackRenderer: only the exception type the local stream session names.
package com.google.android.exoplayer;

public class MediaCodecTrackRenderer {

    public static class DecoderInitializationException extends Exception {
    }
}
