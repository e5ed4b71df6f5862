/*
 * Acts on the item picked in the player's options dialog, by item index.
 */
package com.pelneto;

import android.content.Context;
import android.content.DialogInterface;

class PlayerMenuListener implements DialogInterface.OnClickListener {
    final CurrentPlayView playView;

    PlayerMenuListener(CurrentPlayView playView) {
        this.playView = playView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 toggles the current channel's favorite state. Index 1 flips high bitrate, saves
        // the settings and reloads the channel so the new bitrate is used. Index 3 shares a
        // message built from the channel title and id. Index 2, like any other index, does
        // nothing.
        switch (which) {
            case 0:
                Context ctx = playView.getApplicationContext();
                playView.currentChannel.setFavorite(ctx, !playView.currentChannel.isFavorite(ctx));
                break;
            case 1:
                Settings.highBitrate = !Settings.highBitrate;
                new DatabaseManager(playView.getApplicationContext()).saveSettings();
                new ChannelLoadTask(playView).execute(new String[]{playView.currentChannel.getId()});
                break;
            case 3:
                String message = "I'm listening " +
                        playView.currentChannel.getTitle() +
                        " on PelneTo\n\nhttp://pelneto.com/" +
                        playView.currentChannel.getId();
                ShareHelper.share(playView, "PelneTo", message);
                break;
            default:
                break;
        }
    }
}
