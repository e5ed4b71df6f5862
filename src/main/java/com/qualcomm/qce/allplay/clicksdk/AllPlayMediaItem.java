package com.qualcomm.qce.allplay.clicksdk;

import com.qualcomm.qce.allplay.controllersdk.MediaItem;

/**
 * The AllPlayMediaItem class represents a media item in a series of items to be played.
 * Each AllPlayMediaItem contains metadata such as the channel, title, artist, album,
 * thumbnail URL, item duration and playback URL.
 */
public class AllPlayMediaItem {

    /**
     * Every accessor delegates to this wrapped item. The package-level getMediaItem hands it out
     * directly, so changes made through either side are seen by both.
     */
    private MediaItem mMediaItem;
    
    /* package */ AllPlayMediaItem(MediaItem mediaItem) {
        mMediaItem = mediaItem;
        // Add empty MediaItem if null. 
        if (mMediaItem == null) {
            mMediaItem = new MediaItem();
        }
    }

    /**
     * Construct an AllPlayMediaItem with the given channel and title.
     * @param channel The channel of the media item.
     * @param title The title of the media item.
     */
	public AllPlayMediaItem(String channel, String title) {
        // The remaining fields stay at MediaItem's defaults.
        mMediaItem = new MediaItem(channel, title);
    }
	
	/**
	 * Construct an AllPlayMediaItem with the given metadata.
	 * @param channel The channel of the media item.
	 * @param title The title of the media item.
	 * @param thumbnailUrl The URL of the thumbnail for the media item.
	 * @param duration The duration of the media item.
	 * @param artist The artist of the media item.
	 * @param album The album of the media item.
	 */
    public AllPlayMediaItem(String channel, String title, String thumbnailUrl, int duration, String artist,
            String album) {
        // Each field is set through its own setter after the channel and title.
        mMediaItem = new MediaItem(channel, title);
        mMediaItem.setAlbum(album);
        mMediaItem.setArtist(artist);
        mMediaItem.setDuration(duration);
        mMediaItem.setThumbnailUrl(thumbnailUrl);
    }

    /**
     * Returns the album of the media item.
     * @return The album of the media item.
     */
    public String getAlbum() {
        return mMediaItem.getAlbum();
    }
    
    /**
     * Returns the artist of the media item.
     * @return The artist of the media item.
     */
    public String getArtist() {
        return mMediaItem.getArtist();
    }
    
    /**
     * Returns the channel of the media item.
     * @return The channel of the media item.
     */
    public String getChannel() {
        return mMediaItem.getChannel();
    }
    
    /**
     * Returns the duration of the media item.
     * @return The duration of the media item.
     */
    public int getDuration() {
        return mMediaItem.getDuration();
    }
    
    /* package */ MediaItem getMediaItem() {
        return mMediaItem;
    }

    /**
     * Returns the stream URL of the media item.
     * @return The stream URL of the media item.
     */
    public String getStreamUrl() {
        return mMediaItem.getStreamUrl();
    }

    /**
     * Returns the URL of the thumbnail of the media item.
     * @return The URL of the thumbnail of the media item.
     */
    public String getThumbnailUrl() {
        return mMediaItem.getThumbnailUrl();
    }
    
    /**
     * Returns the title of the media item.
     * @return The title of the media item.
     */
    public String getTitle() {
        return mMediaItem.getTitle();
    }
    
    /**
     * Returns the user data of the media item.
     * @return The user data of the media item.
     */
    public String getUserData() {
        return mMediaItem.getUserData();
    }
    
    /**
     * Sets the album of the media item.
     * @param album The album of the media item.
     */
    public void setAlbum(String album) {
        mMediaItem.setAlbum(album);
    }
    
    /**
     * Sets the artist of the media item.
     * @param artist The artist of the media item.
     */
    public void setArtist(String artist) {
        mMediaItem.setArtist(artist);
    }
    
    /**
     * Sets the channel of the media item.
     * @param channel The channel of the media item
     */
    public void setChannel(String channel) {
        mMediaItem.setChannel(channel);
    }
    
    /**
     * Sets the duration of the media item.
     * @param duration The duration of the media item.
     */
    public void setDuration(int duration) {
        mMediaItem.setDuration(duration);
    }

    /**
     * Sets the stream URL of the media item.
     * @param streamUrl The stream URL of the media item.
     */
    public void setStreamUrl(String streamUrl) {
        mMediaItem.setStreamUrl(streamUrl);
    }

    /**
     * Sets the thumbnail URL of the media item.
     * @param thumbnailUrl The thumbnail URL of the media item.
     */
    public void setThumbnailUrl(String thumbnailUrl) {
        mMediaItem.setThumbnailUrl(thumbnailUrl);
    }
    
    /**
     * Sets the title of the media item.
     * @param title The title of the media item.
     */
    public void setTitle(String title) {
        mMediaItem.setTitle(title);
    }
    
    /**
     * Sets the user data of the media item.
     * @param userData The user data of the media item.
     */
    public void setUserData(String userData) {
        mMediaItem.setUserData(userData);
    }
}
