// Stand-in for ExoPlayer r1's AudioTrack: only the exception types the local stream session names.
package com.google.android.exoplayer.audio;

public class AudioTrack {

    public static class InitializationException extends Exception {
    }

    public static class WriteException extends Exception {
    }
}
