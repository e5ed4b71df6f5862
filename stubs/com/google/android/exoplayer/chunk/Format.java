// Stand-in for ExoPlayer r1's chunk Format: a type only.
package com.google.android.exoplayer.chunk;

public class Format {
}
