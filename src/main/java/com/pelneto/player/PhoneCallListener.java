/*
 * Pauses playback for phone calls and resumes it afterward, using the last call state and whether
 * playback was running. Ringing unregisters media controls and pauses. Going off-hook without
 * ringing first, as for an outgoing call, also pauses. Returning to idle after a non-idle state
 * re-registers controls and resumes when playback had been running and playerState is 5.
 * Exceptions in each branch are swallowed.
 */
package com.pelneto.player;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Listener that handles phone calls during playback.
 *
 */
class PhoneCallListener extends PhoneStateListener {
    /**
     * Starts idle, so an idle report right after registration does not trigger a resume.
     */
    private int lastState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Set only on ringing, or on off-hook with no ringing before it.
     */
    private boolean wasPlaying;
    final PlayerBackgroundService service;

    PhoneCallListener(PlayerBackgroundService service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {

        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                try {
                    // Example: ringing while playing sets wasPlaying true and pauses. Off-hook
                    // keeps wasPlaying because lastState is ringing. Idle then re-registers
                    // controls and resumes if playerState is 5.
                    if (wasPlaying && lastState != TelephonyManager.CALL_STATE_IDLE) {
                        service.registerMediaControls();

                        // Any playerState other than 5 leaves playback as it is after the call.
                        if (service.playerState == 5) {
                            service.resumePlayback();
                        }
                    }
                    lastState = TelephonyManager.CALL_STATE_IDLE;
                } catch (Exception e) {
                    // If an exception occurs, lastState is not updated.
                    break;
                }

                break;
            case TelephonyManager.CALL_STATE_RINGING:
                try {
                    // A failure to unregister is ignored, and pausing is still attempted.
                    service.unregisterMediaControls();
                } catch (Exception e) {
                }

                try {
                    // Phone ringing, pause the player
                    wasPlaying = service.isPlaying();

                    if (service.isPlaying()) {
                        service.pausePlayback();
                    }
                    lastState = TelephonyManager.CALL_STATE_RINGING;
                } catch (Exception e) {
                    break;
                }

                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                try {
                    // When a ringing call is answered, the wasPlaying value from ringing is kept;
                    // reading isPlaying again here would see the paused player.
                    if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                        // Phone going offhook without ringing first, pause the player
                        wasPlaying = service.isPlaying();

                        if (service.isPlaying()) {
                            service.pausePlayback();
                        }
                    }
                    lastState = TelephonyManager.CALL_STATE_OFFHOOK;
                } catch (Exception e) {
                    break;
                }

                break;
            default:
                try {
                    // Unknown states are only logged.
                    Log.i("Default", "Unknown phone state=" + state);
                } catch (Exception e) {
                    break;
                }
        }
    }
}
