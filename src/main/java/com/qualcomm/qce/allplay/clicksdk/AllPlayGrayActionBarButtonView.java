/*
 * Action bar button that differs from AllPlayActionBarButtonView only in its normal-state image:
 * setImageNormal uses the gray drawable, and both constructors pass straight to the parent.
 */
package com.qualcomm.qce.allplay.clicksdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An action bar button that uses the AllPlay gray image.
 */
public class AllPlayGrayActionBarButtonView extends AllPlayActionBarButtonView {

	public AllPlayGrayActionBarButtonView(Context context) {
		super(context);
	}

	public AllPlayGrayActionBarButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setImageNormal() {
		setImageResource(R.drawable.btn_allplay_actionbar_normal_gray);
	}
}
