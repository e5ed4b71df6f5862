/*
 * Action-bar styled AllPlay button that keeps the base click, window-attach and animation logic
 * and overrides only the drawable hooks. The base setImage picks checked or normal from the
 * controller's selection state, and startAnimation clears the image and applies setBackgroundImage
 * before starting it.
 */
package com.qualcomm.qce.allplay.clicksdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * AllPlay Button ActionBar View inner class: defines custom ActionBar button
 * widget.
 */
public class AllPlayActionBarButtonView extends AllPlayButtonView {

    /**
     * The base constructors call setImage, so these overrides already pick the first icon.
     */
    public AllPlayActionBarButtonView(final Context context, final AttributeSet defStyle) {
        super(context, defStyle);
    }

    public AllPlayActionBarButtonView(final Context context) {
        super(context);
    }

    /**
     * (non-Javadoc)
     *
     * @see AllPlayButtonView#setBackgroundImage()
     */
    @Override
    protected void setBackgroundImage() {
        // startAnimation starts this only if the resource yields an AnimationDrawable.
        this.setBackgroundResource(R.drawable.allplay_actionbar_button_anim);
    }

    /**
     * (non-Javadoc)
     *
     * @see AllPlayButtonView#setImageChecked()
     */
    @Override
    protected void setImageChecked() {
        this.setImageResource(R.drawable.btn_allplay_actionbar_checked);
    }

    /**
     * (non-Javadoc)
     *
     * @see AllPlayButtonView#setImageFocused()
     */
    @Override
    protected void setImageFocused() {
        this.setImageResource(R.drawable.btn_allplay_actionbar_focused);
    }

    /**
     * (non-Javadoc)
     *
     * @see AllPlayButtonView#setImageNormal()
     */
    @Override
    protected void setImageNormal() {
        // This is the gray icon; AllPlayBlackActionBarButtonView overrides it with the black one.
        this.setImageResource(R.drawable.btn_allplay_actionbar_normal_gray);
    }

    /**
     * (non-Javadoc)
     *
     * @see AllPlayButtonView#setImageSelected()
     */
    @Override
    protected void setImageSelected() {
        this.setImageResource(R.drawable.btn_allplay_actionbar_selected);
    }
}
