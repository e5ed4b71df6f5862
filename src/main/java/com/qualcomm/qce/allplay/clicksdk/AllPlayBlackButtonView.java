package com.qualcomm.qce.allplay.clicksdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * AllPlay Button Dark background View inner class: defines custom widget.
 */
public class AllPlayBlackButtonView extends AllPlayButtonView {

    public AllPlayBlackButtonView(final Context context, final AttributeSet defStyle) {
        super(context, defStyle);
    }

    public AllPlayBlackButtonView(final Context context) {
        super(context);
    }

    /**
     * (non-Javadoc)
     *
     * @see AllPlayButtonView#setImageNormal()
     */
    @Override
    protected void setImageNormal() {
        this.setImageResource(R.drawable.btn_allplay_normal_black);
    }
}
