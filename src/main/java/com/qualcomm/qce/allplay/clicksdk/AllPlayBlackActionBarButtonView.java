package com.qualcomm.qce.allplay.clicksdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * AllPlay Button ActionBar Dark background View inner class: defines custom
 * ActionBar button widget.
 */
public class AllPlayBlackActionBarButtonView extends AllPlayActionBarButtonView {

    public AllPlayBlackActionBarButtonView(final Context context, final AttributeSet defStyle) {
        super(context, defStyle);
    }

    public AllPlayBlackActionBarButtonView(final Context context) {
        super(context);
    }

    /**
     * (non-Javadoc)
     *
     * @see AllPlayActionBarButtonView#setImageNormal()
     */
    @Override
    protected void setImageNormal() {
        this.setImageResource(R.drawable.btn_allplay_actionbar_normal_black);
    }
}
