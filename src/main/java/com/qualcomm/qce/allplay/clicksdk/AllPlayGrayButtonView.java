/*
 * Button that differs from AllPlayButtonView only in its normal-state image: setImageNormal uses
 * the gray drawable, and both constructors pass straight to the parent.
 */
package com.qualcomm.qce.allplay.clicksdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A button that uses the AllPlay gray image.
 */
public class AllPlayGrayButtonView extends AllPlayButtonView {

	public AllPlayGrayButtonView(Context context) {
		super(context);
	}

	public AllPlayGrayButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setImageNormal() {
		setImageResource(R.drawable.btn_allplay_normal_gray);
	}
}
