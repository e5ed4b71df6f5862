// Stand-in for the AllPlay controller SDK: one entry of a speaker's playlist.
package com.qualcomm.qce.allplay.controllersdk;

/**
 * Unset text fields are empty, never null. The content source names where a speaker's sound comes
 * from when another source uses it; items queued by a controller have none.
 */
public class MediaItem {
    private String mAlbum = "";
    private String mArtist = "";
    private String mChannel = "";
    private String mStreamUrl = "";
    private String mThumbnailUrl = "";
    private String mTitle = "";
    private String mUserData = "";
    private String mContentSource = "";
    private int mDuration;

    public MediaItem() {
    }

    public MediaItem(String channel, String title) {
        mChannel = channel;
        mTitle = title;
    }

    public String getAlbum() {
        return mAlbum;
    }

    public void setAlbum(String album) {
        mAlbum = album;
    }

    public String getArtist() {
        return mArtist;
    }

    public void setArtist(String artist) {
        mArtist = artist;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public String getStreamUrl() {
        return mStreamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        mStreamUrl = streamUrl;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        mThumbnailUrl = thumbnailUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getUserData() {
        return mUserData;
    }

    public void setUserData(String userData) {
        mUserData = userData;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public String getContentSource() {
        return mContentSource;
    }
}
