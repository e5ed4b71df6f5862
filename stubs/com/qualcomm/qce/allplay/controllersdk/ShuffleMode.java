// Stand-in for the AllPlay controller SDK: shuffle mode of a playlist.
package com.qualcomm.qce.allplay.controllersdk;

public enum ShuffleMode {
    LINEAR,
    SHUFFLE
}
