/*
 * Shows a radio button whose platform check mark is replaced by an icon drawn horizontally
 * centered near the top. The constructor keeps the styled button drawable as a transparent base
 * and installs an empty resource. Either setButtonDrawable override stores the icon that onDraw
 * paints over the base.
 */
package com.norbeto;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.pelneto.R;
import com.pelneto.Styleables;

public class MenuButton extends RadioButton {

	public MenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleables.CompoundButton);
        baseDrawable = a.getDrawable(1);
        a.recycle();
        // Calls the superclass directly so the overrides below do not store the empty resource as
        // the icon.
        super.setButtonDrawable(R.drawable.empty);
        if (baseDrawable!=null)
        	baseDrawable.setAlpha(0);

    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String btnText = "";
		if(baseDrawable != null){
			
			// Clears the label on every draw while a base drawable exists.
			this.setText(btnText);
			
	        baseDrawable.draw(canvas);
			
	        if (buttonDrawable != null) {
	            int maxHeight = buttonDrawable.getIntrinsicHeight();
	            int maxWidth = buttonDrawable.getIntrinsicWidth();
	            // Centers the icon, e.g. view width 100 and icon width 48 give tx 26.
	            int tx = (this.getWidth() - maxWidth) / 2;
	            int ty = 0; 
	            buttonDrawable.setState(getDrawableState());
	            // The icon's top sits 12 pixels down, and it keeps its intrinsic height.
	            buttonDrawable.setBounds(tx, 12, tx + maxWidth, 
	            								ty + maxHeight + 12);
	            buttonDrawable.draw(canvas);
	        }
		}
    } 
	
	Drawable baseDrawable; 
	 Drawable buttonDrawable;
	
	 @Override
	    public void setButtonDrawable(int resid) {
	        buttonDrawable = getResources().getDrawable(resid);
	        if (baseDrawable!=null)
	        	baseDrawable.setAlpha(0);
	        refreshDrawableState();
	    }
	 @Override
	    public void setButtonDrawable(Drawable b) {
	        buttonDrawable = b;
	        if (baseDrawable!=null)
	        	baseDrawable.setAlpha(0);
	        refreshDrawableState();
	    }	
}
