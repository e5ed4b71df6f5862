// Stand-in for the AllPlay controller SDK: play state of a zone.
package com.qualcomm.qce.allplay.controllersdk;

public enum PlayerState {
    STOPPED,
    PLAYING,
    PAUSED,
    BUFFERING,
    TRANSITIONING
}
