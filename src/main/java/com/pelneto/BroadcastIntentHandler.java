/*
 * Applies one player-service broadcast to the activity, running on the activity's handler where
 * ServiceBroadcastReceiver posts it. Each extra has its own block, checked in a fixed order: wifi,
 * Chromecast restart or stop, all-play, action_status, status, then sleep. One intent can carry
 * several of them. The play, pause and sleep items are null-checked throughout because any of them
 * may be null. The playable flag, set when status reports 1 or 2, later decides whether the play
 * item is offered after a stop.
 */
package com.pelneto;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.pelneto.logging.DebugLogger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class BroadcastIntentHandler implements Runnable {

    final ServiceBroadcastReceiver receiver;
    final Intent intent;

    BroadcastIntentHandler(ServiceBroadcastReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        // A wifi extra reports connectivity. False with wifi-only on stops local playback, while
        // false without it ends any remote cast playback.
        if (intent.hasExtra("wifi")) {
            boolean wifiOn = intent.getBooleanExtra("wifi", false);
            if (!wifiOn && Settings.wifiOnly) {
                // Playback stops and the toast appears only if the service is bound and playing;
                // otherwise the loss of wifi passes silently.
                if (receiver.pelneto.serviceBound && receiver.pelneto.playerService.isPlaying()) {
                    receiver.pelneto.playerService.stopPlayback();
                    Toast.makeText(receiver.pelneto, receiver.pelneto.getResources().getString(R.string.wifi_message), Toast.LENGTH_LONG).show();
                }
            } else {
                if (!wifiOn && receiver.pelneto.castManager != null) {
                    //off the wifi... try to end the cast session
                    try {
                        // Stop is sent only when remote media is loaded. The three cast exceptions
                        // are printed and swallowed so the remaining extras are still handled.
                        if (receiver.pelneto.castManager.isRemoteMediaLoaded()) {
                            receiver.pelneto.castManager.stop();
                        }
                    } catch (CastException e) {
                        e.printStackTrace();
                    } catch (TransientNetworkDisconnectionException e) {
                        e.printStackTrace();
                    } catch (NoConnectionException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Handle chromecast restart and stop requests.
         */
        if (intent.hasExtra("chromecast")) {

            //other side could have sent a stream to play
            String stream = intent.getStringExtra("stream");
            // A missing or empty stream skips the parse. Invalid JSON shows and logs an error but
            // does not prevent the restart and stop handling below.
            if (stream != null && stream.length() > 0) {
                try {
                    // only checks that the stream is valid JSON
                    new JSONObject(stream);
                } catch (JSONException e) {
                    receiver.pelneto.showError("Error starting Chromecast stream. Please try again.");
                    DebugLogger.getInstance().log(receiver.pelneto, "Error starting Chromecast stream");
                }
            }

            // Both flags default to false. When both are set, or neither, no branch below runs.
            boolean restart = intent.getBooleanExtra("chromecast_restart", false);
            boolean stop = intent.getBooleanExtra("chromecast_stop", false);

            //restart requested
            if (restart && !stop) {
                //try to pause playback
                if (receiver.pelneto.playerService != null && receiver.pelneto.playerService.isPlaying()) {
                    // Restart stops local playback and swaps pause for play. It then calls
                    // switchChannel with the channel the service still reports as current.
                    receiver.pelneto.playerService.stopPlayback();
                    if (receiver.pelneto.pauseItem != null) {
                        receiver.pelneto.pauseItem.setVisible(false);
                    }

                    if (receiver.pelneto.playItem != null) {
                        receiver.pelneto.playItem.setVisible(true);
                    }

                    receiver.pelneto.switchChannel(receiver.pelneto.playerService.getCurrentChannel().getId());
                }
            }

            if (!restart && stop) {
                //try to pause playback
                if (receiver.pelneto.playerService != null && receiver.pelneto.playerService.isPlaying()) {
                    // Stop does the same teardown as restart but does not switch channel, so
                    // playback stays halted.
                    receiver.pelneto.playerService.stopPlayback();
                    if (receiver.pelneto.pauseItem != null) {
                        receiver.pelneto.pauseItem.setVisible(false);
                    }

                    if (receiver.pelneto.playItem != null) {
                        receiver.pelneto.playItem.setVisible(true);
                    }
                }
            }
        }

        if (intent.hasExtra("allplay")) {
            // Stores whether all-play is available and invalidates the options menu so it is
            // rebuilt with the new value.
            receiver.pelneto.allPlayEnabled = intent.getBooleanExtra("allplay", false);
            receiver.pelneto.invalidateOptionsMenu();
        }

        if (intent.hasExtra("action_status")) {
            // A value of 0 re-enables and expands the play item, and 1 does the same for the pause
            // item. Any other value leaves both alone.
            if (intent.getIntExtra("action_status", 3) == 0) {
                if (receiver.pelneto.playItem != null) {
                    receiver.pelneto.playItem.setEnabled(true);
                    MenuItemCompat.expandActionView(receiver.pelneto.playItem);
                }
            } else if (intent.getIntExtra("action_status", 3) == 1) {
                if (receiver.pelneto.pauseItem != null) {
                    receiver.pelneto.pauseItem.setEnabled(true);
                    MenuItemCompat.expandActionView(receiver.pelneto.pauseItem);
                }
            }
        }

        if (intent.hasExtra("status")) {
            // Status 1 or 2 shows pause, hides play and sets playable. Status 0 hides pause and
            // shows play only if playable was set. Status 8 is a next or previous request, and 3
            // reports an error. Other values do nothing.
            if (intent.getIntExtra("status", 3) == 1 || intent.getIntExtra("status", 3) == 2) {
                if (receiver.pelneto.pauseItem != null) {
                    receiver.pelneto.pauseItem.setVisible(true);
                    MenuItemCompat.expandActionView(receiver.pelneto.pauseItem);
                }

                if (receiver.pelneto.playItem != null) {
                    receiver.pelneto.playItem.setVisible(false);
                    MenuItemCompat.collapseActionView(receiver.pelneto.playItem);
                }

                // This handler never resets playable, so once a stream has played, the play item
                // stays offered after later stops.
                receiver.pelneto.playable = true;
            } else if (intent.getIntExtra("status", 3) == 0) {
                if (receiver.pelneto.pauseItem != null) {
                    receiver.pelneto.pauseItem.setVisible(false);
                    MenuItemCompat.collapseActionView(receiver.pelneto.pauseItem);
                }

                if (receiver.pelneto.playItem != null) {
                    receiver.pelneto.playItem.setVisible(receiver.pelneto.playable);
                    if (receiver.pelneto.playable) {
                        MenuItemCompat.expandActionView(receiver.pelneto.playItem);
                    } else {
                        MenuItemCompat.collapseActionView(receiver.pelneto.playItem);
                    }
                }
            } else if (intent.getIntExtra("status", 3) == 8) {
                // direction is a media key code. Anything other than next or previous, including
                // the default 0, is ignored.
                int direction = intent.getIntExtra("direction", 0);
                if (direction == KeyEvent.KEYCODE_MEDIA_NEXT || direction == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                    String channelId = intent.getStringExtra("channel");
                    //move to next channel

                    DatabaseManager databaseHandler = new DatabaseManager(receiver.pelneto.getBaseContext());
                    ArrayList<String> channels = databaseHandler.getChannels();
                    if (channels != null && channels.size() > 0) {
                        // If channelId is null or not in the list, index stays 0. Next then goes
                        // to the second channel and previous wraps to the last.
                        int index = 0;
                        for (int i = 0; i < channels.size(); i++) {
                            if ((channelId != null && channelId.equals(channels.get(i)))) {
                                index = i;
                                break;
                            }
                        }

                        // Index wraps at both ends. With 5 channels, next from index 4 gives 0 and
                        // previous from 0 gives 4. In between, index moves by one, and a single
                        // channel always maps back to 0.
                        if (index == channels.size() - 1 && direction == KeyEvent.KEYCODE_MEDIA_NEXT) {
                            index = 0;
                        } else if (index == 0 && direction == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                            index = channels.size() - 1;
                        } else {
                            if (direction == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                                index = index - 1;
                            } else if (direction == KeyEvent.KEYCODE_MEDIA_NEXT) {
                                index = index + 1;
                            }
                        }

                        //send a stop
                        if (receiver.pelneto.serviceBound && receiver.pelneto.playerService.isPlaying() && !receiver.pelneto.playerService.isLoading() && !receiver.pelneto.playerService.isStopping()) {
                            // A stop is sent here only to a bound service that is playing and
                            // neither loading nor stopping. The menu update then matches the
                            // status 0 case.
                            receiver.pelneto.playerService.stopPlayback();

                            if (receiver.pelneto.pauseItem != null) {
                                receiver.pelneto.pauseItem.setVisible(false);
                                MenuItemCompat.collapseActionView(receiver.pelneto.pauseItem);
                            }

                            if (receiver.pelneto.playItem != null) {
                                receiver.pelneto.playItem.setVisible(receiver.pelneto.playable);
                                if (receiver.pelneto.playable) {
                                    MenuItemCompat.expandActionView(receiver.pelneto.playItem);
                                } else {
                                    MenuItemCompat.collapseActionView(receiver.pelneto.playItem);
                                }
                            }
                        }

                        // switchChannel runs whether or not the stop above happened.
                        receiver.pelneto.switchChannel(channels.get(index));
                    }
                }
            } else if (intent.getIntExtra("status", 3) == 3) {
                String errorMessage = intent.getStringExtra("message");
                // what_error defaults to -1 when absent. The message is logged with that code and
                // then shown to the user.
                int what = intent.getIntExtra("what_error", -1);
                DebugLogger.getInstance().log(receiver.pelneto, "Error starting stream (code " + what + "): " + errorMessage);
                receiver.pelneto.showError(errorMessage);
            }
        }

        if (intent.hasExtra("sleep")) {
            // A sleep value of 5 shows the sleep-enabled item and 6 hides it; any other value
            // leaves it unchanged.
            switch (intent.getIntExtra("sleep", 6)) {
              case 6:
                if (receiver.pelneto.sleepEnabledItem != null)
                    receiver.pelneto.sleepEnabledItem.setVisible(false);
                break;
              case 5:
                if (receiver.pelneto.sleepEnabledItem != null)
                    receiver.pelneto.sleepEnabledItem.setVisible(true);
                break;
            }
        } else {
            // Without a sleep extra, every broadcast resyncs the item from the service's sleep
            // state. A null service leaves the item as it is.
            if (receiver.pelneto.playerService != null && receiver.pelneto.playerService.isSleepEnabled()) {
                if (receiver.pelneto.sleepEnabledItem != null)
                    receiver.pelneto.sleepEnabledItem.setVisible(true);
            } else if (receiver.pelneto.playerService != null && !receiver.pelneto.playerService.isSleepEnabled()) {
                if (receiver.pelneto.sleepEnabledItem != null)
                    receiver.pelneto.sleepEnabledItem.setVisible(false);
            }
        }
    }
}
