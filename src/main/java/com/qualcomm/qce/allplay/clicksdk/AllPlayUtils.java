/*
 * Converts values between the controller SDK types and this package's own player types, in both
 * directions, and passes SDK request errors to the current player. Each enum conversion is a
 * switch that maps constants by name. Any value it does not handle falls to a fixed default, which
 * is logged in every method except the error mapping. A null enum argument throws
 * NullPointerException from the switch. The playlist and media-item conversions leave out null
 * entries rather than failing on them. The display-name helper turns the raw names of external
 * input sources into localized strings.
 */
package com.qualcomm.qce.allplay.clicksdk;

import android.content.Context;
import android.util.Log;

import com.qualcomm.qce.allplay.controllersdk.Error;
import com.qualcomm.qce.allplay.controllersdk.LoopMode;
import com.qualcomm.qce.allplay.controllersdk.MediaItem;
import com.qualcomm.qce.allplay.controllersdk.PlayerState;
import com.qualcomm.qce.allplay.controllersdk.Playlist;
import com.qualcomm.qce.allplay.controllersdk.ShuffleMode;

import java.util.ArrayList;
import java.util.List;

class AllPlayUtils {

    private static final String TAG = "AllPlayUtils";

    /**
     * Error.NONE counts as success and is never reported, and nothing is reported when the
     * controller currently has no player, so callers can pass every SDK result through here
     * without checking it first.
     */
    static void checkError(Error error) {
        AllPlayPlayer allPlayPlayer = AllPlayController.getInstance().getAllPlayPlayer();
        if (allPlayPlayer != null && error != Error.NONE) {
            allPlayPlayer.onPlayerRequestError(fromPlayToError(error));
        }
    }

    /**
     * INVALID_OBJECT is reported as PLAYER_OFFLINE. NONE and any other constant not listed here
     * reach the default and become UNKNOWN, so the result is never null.
     */
    static AllPlayError fromPlayToError(Error error) {

        AllPlayError allPlayError = null;

        switch (error) {
            case AUTHENTICATION:
                allPlayError = AllPlayError.AUTHENTICATION;
                break;
            case MEDIA_RULES_ENGINE:
                allPlayError = AllPlayError.MEDIA_RULES_ENGINE;
                break;
            case FORMAT:
                allPlayError = AllPlayError.FORMAT;
                break;
            case INVALID_OBJECT:
                allPlayError = AllPlayError.PLAYER_OFFLINE;
                break;
            case NETWORK:
                allPlayError = AllPlayError.NETWORK;
                break;
            case REQUEST:
                allPlayError = AllPlayError.REQUEST;
                break;
            case STREAM:
                allPlayError = AllPlayError.STREAM;
                break;
            case VOLUME_DISABLED:
                allPlayError = AllPlayError.VOLUME_DISABLED;
                break;
            default:
                allPlayError = AllPlayError.UNKNOWN;
        }

        return allPlayError;
    }

    static AllPlayLoopMode fromPlayToLoopMode(LoopMode loopMode) {

        AllPlayLoopMode allPlayLoopMode = null;

        switch (loopMode) {
            case ONE:
                allPlayLoopMode = AllPlayLoopMode.ONE;
                break;
            case NONE:
                allPlayLoopMode = AllPlayLoopMode.NONE;
                break;
            case ALL:
                allPlayLoopMode = AllPlayLoopMode.ALL;
                break;
            default:
                Log.e(TAG, "fromPlayToLoopMode() Unknown loopMode, using NONE");
                allPlayLoopMode = AllPlayLoopMode.NONE;
                break;
        }

        return allPlayLoopMode;
    }

    /**
     * TRANSITIONING is merged into BUFFERING, so callers only ever see PLAYING, PAUSED, BUFFERING
     * or STOPPED.
     */
    static AllPlayPlayerState fromPlayToPlayState(PlayerState playerState) {

        AllPlayPlayerState allPlayPlayerState = null;

        switch (playerState) {
            case PLAYING:
                allPlayPlayerState = AllPlayPlayerState.PLAYING;
                break;
            case PAUSED:
                allPlayPlayerState = AllPlayPlayerState.PAUSED;
                break;
            case BUFFERING:
                allPlayPlayerState = AllPlayPlayerState.BUFFERING;
                break;
            case TRANSITIONING:
                allPlayPlayerState = AllPlayPlayerState.BUFFERING;
                break;
            case STOPPED:
                allPlayPlayerState = AllPlayPlayerState.STOPPED;
                break;
            default:
                Log.e(TAG, "fromPlayToPlayState() Unknown playerState, using STOPPED");
                allPlayPlayerState = AllPlayPlayerState.STOPPED;
                break;
        }

        return allPlayPlayerState;
    }

    /**
     * A null playlist yields null. A non-null playlist with a null item list yields an empty
     * playlist that still carries the playlist's user data. For example, items [a, null, b] give a
     * playlist of two wrapped items.
     */
    static AllPlayPlaylist fromPlayToPlaylist(Playlist playlist,
            List<MediaItem> mediaItemList) {

        AllPlayPlaylist allPlayPlaylist = null;

        if (playlist == null) {
            allPlayPlaylist = null;
        } else {

            List<AllPlayMediaItem> allPlayMediaItemList = new ArrayList<AllPlayMediaItem>();
            if (mediaItemList != null) {
                for (MediaItem mediaItem : mediaItemList) {
                    if (mediaItem != null) {
                        allPlayMediaItemList.add(new AllPlayMediaItem(mediaItem));
                    }
                }
            }

            allPlayPlaylist = new AllPlayPlaylist(allPlayMediaItemList);
            allPlayPlaylist.setUserData(playlist.getUserData());
        }

        return allPlayPlaylist;
    }

    static AllPlayShuffleMode fromPlayToShuffleMode(ShuffleMode shuffleMode) {

        AllPlayShuffleMode allPlayShuffleMode = null;

        switch (shuffleMode) {
            case LINEAR:
                allPlayShuffleMode = AllPlayShuffleMode.LINEAR;
                break;
            case SHUFFLE:
                allPlayShuffleMode = AllPlayShuffleMode.SHUFFLE;
                break;
            default:
                Log.e(TAG, "fromPlayToShuffleMode() Unknown shuffleMode, using LINEAR");
                allPlayShuffleMode = AllPlayShuffleMode.LINEAR;
                break;
        }

        return allPlayShuffleMode;
    }

    /**
     * These names are compared ignoring case in getExternalSourceDisplayName, and both spellings
     * of line-in map to the same display string.
     */
    public static final String CONTENT_SOURCE_BLUETOOTH = "bluetooth";
    public static final String CONTENT_SOURCE_LINEIN = "linein";
    public static final String CONTENT_SOURCE_LINEIN_DASH = "line-in";

    /**
     * An unrecognised name is returned unchanged, so "Bluetooth" gives the localized string while
     * "usb" stays "usb". sourceName must not be null, because equalsIgnoreCase is called on it.
     */
    static String getExternalSourceDisplayName(String sourceName, Context context) {

        String sourceDisplayName = sourceName;

        if (sourceName.equalsIgnoreCase(CONTENT_SOURCE_BLUETOOTH)) {
            sourceDisplayName = context
                    .getString(R.string.dialog_interruptible_source_bluetooth);
        } else if (sourceName.equalsIgnoreCase(CONTENT_SOURCE_LINEIN)
                || sourceName.equalsIgnoreCase(CONTENT_SOURCE_LINEIN_DASH)) {
            sourceDisplayName = context
                    .getString(R.string.dialog_interruptible_source_linein);
        }

        return sourceDisplayName;
    }

    /**
     * Unwraps items for the SDK, the reverse of the wrapping done in fromPlayToPlaylist. A null
     * wrapper, or a wrapper holding no media item, is skipped, so the result can be shorter than
     * the input. The input list itself must not be null.
     */
    static List<MediaItem> getMediaItemList(List<AllPlayMediaItem> mediaItemList) {
        List<MediaItem> tracks = new ArrayList<MediaItem>();
        for (int i = 0; i < mediaItemList.size(); i++) {
            AllPlayMediaItem allPlayMediaItem = mediaItemList.get(i);
            if (allPlayMediaItem != null && allPlayMediaItem.getMediaItem() != null) {
                tracks.add(allPlayMediaItem.getMediaItem());
            }
        }
        return tracks;
    }

    /**
     * Reverse of fromPlayToLoopMode. Together the two give a round trip for ONE, NONE and ALL.
     */
    static LoopMode toPlayToLoop(AllPlayLoopMode allPlayLoopMode) {

        LoopMode loopMode = null;

        switch (allPlayLoopMode) {
            case ONE:
                loopMode = LoopMode.ONE;
                break;
            case NONE:
                loopMode = LoopMode.NONE;
                break;
            case ALL:
                loopMode = LoopMode.ALL;
                break;
            default:
                Log.e(TAG, "toPlayToLoop() Unknown loopMode, using NONE");
                loopMode = LoopMode.NONE;
        }

        return loopMode;
    }

    /**
     * Reverse of fromPlayToShuffleMode. A value not handled falls back to LINEAR, the same default
     * used in that direction.
     */
    static ShuffleMode toPlayToShuffle(AllPlayShuffleMode allPlayShuffleMode) {

        ShuffleMode shuffleMode = null;

        switch (allPlayShuffleMode) {
            case LINEAR:
                shuffleMode = ShuffleMode.LINEAR;
                break;
            case SHUFFLE:
                shuffleMode = ShuffleMode.SHUFFLE;
                break;
            default:
                Log.e(TAG, "toPlayToShuffle() Unknown shuffleMode, using LINEAR");
                shuffleMode = ShuffleMode.LINEAR;
        }

        return shuffleMode;
    }
}
