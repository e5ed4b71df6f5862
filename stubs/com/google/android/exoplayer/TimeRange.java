// Stand-in for ExoPlayer r1's TimeRange: a type only.
package com.google.android.exoplayer;

public interface TimeRange {
}
