package com.qualcomm.qce.allplay.clicksdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * The AllPlayPlaylist class is used to represent a list of media items that can be played on the 
 * player.  AllPlayPlaylist manages the order and contents of each item in the play queue.
 * @see AllPlayStreamInfo
 * 
 */
public class AllPlayPlaylist {

    private final List mMediaItemList;
    
    private String mUserData;
    
    /**
     * Construct an empty AllPlayPlaylist.
     */
    public AllPlayPlaylist() {
        // The list is final. clear and setItems change it in place and never replace it.
        mMediaItemList = new ArrayList();
    }

    /**
     * Construct an AllPlayPlaylist with the given AllPlayMediaItem as the only
     * item in the play queue.
     * @param item The AllPlayMediaItem to use.
     */
    public AllPlayPlaylist(AllPlayMediaItem item) {
        // Unlike addItem, this constructor adds a null item as is, giving a queue of size 1 that
        // holds null.
        mMediaItemList = new ArrayList();
        mMediaItemList.add(item);
    }

    /**
     * Construct an AllPlayPlaylist with the given list of AllPlayMediaItem items.
     * @param items The List<AllPlayMediaItem> of items to add to the play queue.
     */
    public AllPlayPlaylist(List items) {
        mMediaItemList = new ArrayList();
        if (items != null) {
            mMediaItemList.addAll(items);
        }
    }
    
    /**
     * Add an item to the play queue at the specified index.
     * @param index  Index into the play queue.
     * @param item Item to add.
     */
    public void addItem(int index, AllPlayMediaItem item) {
        // A negative index or a null item is ignored without notice. An index past the end
        // appends, so an index of 10 on a 3-item queue puts the item at position 3.
        if (index >= 0 && item != null) {
            if (index >= mMediaItemList.size()) {
                mMediaItemList.add(item);
            } else {
                mMediaItemList.add(index, item);
            }
        }
    }

    /**
     * Append the AllPlayMediaItem item to the end of the play queue.
     * @param item
     */
    public void addItem(AllPlayMediaItem item) {
        // A null item is ignored.
        if (item != null) {
            mMediaItemList.add(item);
        }
    }
    
    /**
     * Clear the play queue.
     */
    public void clear() {
        mMediaItemList.clear();
    }
    
    /**
     * Returns the AllPlayMediaItem at the specified index.
     * @param index  Index into the play queue.
     * @return The AllPlayMediaItem at the specified index.
     */
    public AllPlayMediaItem getItemAt(int index) {
        AllPlayMediaItem item = null;
        // An index out of range returns null instead of throwing.
        if (index >= 0 && index < mMediaItemList.size()) {
            item = (AllPlayMediaItem) mMediaItemList.get(index);
        }
        return item;
    }

    /**
     * Returns a List<AllPlayMediaItem> of items that are the play queue (or playlist) for this 
     * object.
     * @return The list of AllPlayMediaItem objects that make up the play queue.
     */
    public List getItems() {
        // Returns a copy, so changes to the returned list do not alter the queue.
        List items = new ArrayList();
        items.addAll(mMediaItemList);
        return items;
    }

    /**
     * Returns the size of the play queue.
     * @return The size of the play queue.
     */
    public int getSize() {
        return mMediaItemList.size();
    }
    
    /**
     * Returns a string containing the user data of the playlist.
     * @return The user data of the playlist.
     */
    public String getUserData() {
        return mUserData;
    }
    
    /**
     * Set the list of items the play queue (playlist) for this object should consist of.
     * @param items The list of AllPlayMediaItem objects that should make up the play queue.
     */
    public void setItems(List items) {
        // A null list leaves the queue empty.
        mMediaItemList.clear();
        if (items != null) {
            mMediaItemList.addAll(items);
        }
    }
    
    /**
     * Set the user data for the playlist.
     * @param userData The user data of the playlist.
     */
    public void setUserData(String userData) {
        mUserData = userData;
    }
}
