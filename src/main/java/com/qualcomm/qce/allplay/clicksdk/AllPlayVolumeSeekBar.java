package com.qualcomm.qce.allplay.clicksdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Volume bar of the AllPlay dialog. Touch can be switched off while the bar keeps its look;
 * setEnabled(false) would grey it.
 */
public class AllPlayVolumeSeekBar extends SeekBar {

    /**
     * Told when the master volume bar is pressed or released.
     */
    interface OnVolumeSeekBarPressedListener {
        void onVolumeSeekBarPressed(boolean isPressed);
    }

    /**
     * Starts true, so the bar behaves as a plain SeekBar until enableTouch(false).
     */
    private boolean mTouchEnabled = true;

    public AllPlayVolumeSeekBar(Context context) {
        super(context);
    }

    public AllPlayVolumeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param enable false to ignore touches
     */
    void enableTouch(boolean enable) {
        // Takes effect from the next touch event; a drag already under way stops reaching the
        // SeekBar.
        mTouchEnabled = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An ignored touch is still consumed, so it does not reach the row under the bar.
        return !mTouchEnabled || super.onTouchEvent(event);
    }
}
