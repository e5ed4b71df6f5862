// Stand-in for the AllPlay controller SDK: a range of playlist items and the result of reading it.
package com.qualcomm.qce.allplay.controllersdk;

import java.util.List;

public class PlaylistData {
    public Error error;
    public List<MediaItem> mediaItemList;

    PlaylistData(Error error, List<MediaItem> mediaItemList) {
        this.error = error;
        this.mediaItemList = mediaItemList;
    }
}
