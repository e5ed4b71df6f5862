// Stand-in for the AllPlay controller SDK: result of a request to a speaker.
package com.qualcomm.qce.allplay.controllersdk;

public enum Error {
    NONE,
    AUTHENTICATION,
    MEDIA_RULES_ENGINE,
    FORMAT,
    INVALID_OBJECT,
    NETWORK,
    REQUEST,
    STREAM,
    VOLUME_DISABLED
}
