// Stand-in for the AllPlay controller SDK: loop mode of a playlist.
package com.qualcomm.qce.allplay.controllersdk;

public enum LoopMode {
    NONE,
    ONE,
    ALL
}
