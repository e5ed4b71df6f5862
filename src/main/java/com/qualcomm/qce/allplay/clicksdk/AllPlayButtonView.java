package com.qualcomm.qce.allplay.clicksdk;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import java.util.Vector;

/**
 * AllPlay Button View inner class: defines custom widget that handles AllPlay
 * players when selected and responds to clicks by opening an adaptive AllPlay
 * players selection interface.
 */
public class AllPlayButtonView extends ImageButton implements View.OnClickListener {
    /**
     * Type constants. Both constructors set mType to BUTTON_NORMAL, including in subclasses.
     */
    static final int BUTTON_LIGHT_ACTIONBAR = 1;
    static final int BUTTON_DARK_ACTIONBAR = 2;
    static final int BUTTON_NORMAL = 0;
    /**
     * Every button attached to a window, shared across all instances. Entries are added in
     * onAttachedToWindow and removed in onDetachedFromWindow.
     */
    static Vector sAllPlayButtonViewVector = new Vector();
    protected static final String TAG = "AllPlayButtonView";
    private Context mContext;
    private AllPlayDeviceDialog mPlayersListDialog;
    protected int mType;

    public AllPlayButtonView(final Context context, final AttributeSet defStyle) {
        super(context, defStyle);
        initialize(context);
        mType = BUTTON_NORMAL;
        // Sets the image from the current selection state, through overridable methods that
        // subclasses may change.
        setImage();
    }

    public AllPlayButtonView(final Context context) {
        super(context);
        initialize(context);
        mType = BUTTON_NORMAL;
        setImage();
    }


    /**
     * Update button background to animated drawable defined by associated XML file.
     * Override this method for a different background drawable.
     */
    protected void setBackgroundImage() {
        setBackgroundResource(R.drawable.allplay_button_anim);
    }

    /**
     * Update button image to match associated resource.
     */
    protected void setImage() {
        if (AllPlayController.getInstance().isAllPlayPlayerSelected()) {
            setImageChecked();
        } else {
            setImageNormal();
        }
    }

    /**
     * Set image for checked button state
     * Override this method to match application style.
     */
    protected void setImageChecked() {
        this.setImageResource(R.drawable.btn_allplay_checked);
    }

    /**
     * Set image for focused button state.
     * Override this method to match application style.
     */
    protected void setImageFocused() {
        this.setImageResource(R.drawable.btn_allplay_focused);
    }

    /**
     * Set image for normal button state (unchecked).
     * Override this method to match application style.
     */
    protected void setImageNormal() {
        this.setImageResource(R.drawable.btn_allplay_normal_white);
    }

    /**
     * Set image for selected button state.
     * Override this method to match application style.
     */
    protected void setImageSelected() {
        this.setImageResource(R.drawable.btn_allplay_selected);
    }

    /**
     * Start animation
     */
    void startAnimation() {
        // The work is posted to the view's queue, so the drawable changes run on the UI thread no
        // matter who calls.
        post(new Runnable() {
            public void run() {
                // Returns early if an animation is already running, so repeated calls do not
                // restart it.
                Drawable drawable = getBackground();
                if (drawable != null && drawable instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    if (animationDrawable != null && animationDrawable.isRunning()) {
                        return;
                    }
                }

                // first clear current image
                setImageResource(0);

                // set background animation image
                setBackgroundImage();

                // start animation
                drawable = getBackground();
                if (drawable != null && drawable instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    if (animationDrawable != null) {
                        animationDrawable.start();
                    }
                }
            }
        });

    }

    /**
     * Stop animation.
     */
    void stopAnimation() {
        post(new Runnable() {
            public void run() {
                // The background is reset only if the animation was running. setImage() always
                // runs afterwards to show the checked or normal state.
                Drawable drawable = getBackground();
                if (drawable != null && drawable instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    if (animationDrawable != null) {
                        if (animationDrawable.isRunning()) {
                            // stop animation, reset to null (default) image
                            animationDrawable.stop();
                            setBackgroundResource(0);
                        }
                    }
                }

                setImage();

            }
        });
    }

    /**
     * Initialize local instance from caller context.
     *
     * @param context The default Android context interface
     */
    private void initialize(final Context context) {
        // init local members
        mContext = context;

        // set click listener to this button (see onClick method for details)
        setOnClickListener(this);
    }

    /**
     * Update button image when pressed or not.
     *
     * @see {@link android.widget.ImageButton#drawableStateChanged()}.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    /**
     * A Button View is attached to a Window (will be attached to a window when
     * inflated) - register it and request an icon update.
     * <p/>
     *
     * @see android.view.View#onAttachedToWindow()
     */
    @Override
    protected void onAttachedToWindow() {
        // Registration happens on attach, not construction, so only buttons on screen receive icon
        // updates.
        super.onAttachedToWindow();
        // add view to list of AllPlayButtonViews - this will allow AllPlayController
        // to update button icons whenever the
        // currently active AllPlay players changed
        sAllPlayButtonViewVector.add(this);
        AllPlayController.getInstance().updateIcon(this);
    }

    /**
     * This method defines a normal AllPlay button default click listener. It contains
     * a default code which can be bypassed by setting a user click listener on the
     * button using <code>AllPlayButtonView.setOnClickListener</code> method.
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(final View view) {
        // The dialog is kept so that onDetachedFromWindow can dismiss it. Otherwise it could
        // outlive the view.
        mPlayersListDialog = AllPlayDeviceDialog.getInstance(mContext);
        mPlayersListDialog.showAllPlayPlayersSelectionDialog();
    }

    /**
     * A Button View is detached from a Window - unregister it and dismiss the
     * players dialog if one was opened. <br/>
     *
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        sAllPlayButtonViewVector.remove(this);
        if (mPlayersListDialog != null) {
            mPlayersListDialog.dismiss();
        }
    }

    /** Change button icon to indicate players on or off */
    void onPlayerChanged(final boolean onPlayer) {
        // Posted to the UI thread, because player changes may be reported from other threads.
        post(new Runnable() {
            public void run() {
                changeIcon(onPlayer);
            }

        });
    }

    final void changeIcon(final boolean onPlayer) {
        // The checked image is set only when there is no background, meaning no animation is
        // showing. Otherwise the animation keeps the view.
        if (onPlayer) {
            // update image
            if (this.getBackground() == null) {
                setImageChecked();
            }
        } else {
            stopAnimation();
        }
    }

    /**
     *
     * @return the Vector of AllPlayButtonView objects
     */
    static Vector getAllPlayButtonViews() {
        // Returns the live shared Vector, not a copy.
        return sAllPlayButtonViewVector;
    }
}
