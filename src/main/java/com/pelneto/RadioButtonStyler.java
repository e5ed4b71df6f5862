/*
 * Styles one button of a RadioGroup as selected by value. The i-th child is matched to values[i]
 * and gets the i-th checked or unchecked drawable, plus optional backgrounds. The values array
 * must be set before selectValue, and each array must cover the group's children by index.
 */
package com.pelneto;

import android.widget.RadioButton;
import android.widget.RadioGroup;

public class RadioButtonStyler
{
	private int[] values;
	private int[] checkedDrawables = new int[0];
	private int[] uncheckedDrawables = new int[0];

	/**
	 * -1 means no background resource has been set.
	 */
	private int checkedBackground = -1;
	private int uncheckedBackground = -1;
	
	private RadioGroup radioGroup;
	public RadioButtonStyler(RadioGroup radioGroup)
	{
		this.radioGroup = radioGroup;
	}
	
	public void setCheckedBackground(int checkedBackground)
	{
		this.checkedBackground = checkedBackground;
	}
	
	public void setCheckedValues(int[] values)
	{
		this.values = values;
	}
	public void setUncheckedBackground(int uncheckedBackground)
	{
		this.uncheckedBackground = uncheckedBackground;
	}
	public void setCheckedDrawables(int[] checkedDrawables)
	{
		this.checkedDrawables = checkedDrawables;
	}
	
	public void selectValue(int value)
	{
		// Children are matched by index: with values {64, 128}, selecting 128 gives child 1 its
		// checked drawable and child 0 its unchecked one.
		for (int i=0; i<values.length; i++)
		{
			if (values[i] == value)
			{
				((RadioButton)radioGroup.getChildAt(i)).setButtonDrawable(checkedDrawables[i]);
				if (checkedBackground != -1)
					((RadioButton)radioGroup.getChildAt(i)).setBackgroundResource(checkedBackground);
				((RadioButton)radioGroup.getChildAt(i)).setChecked(true);
			}
			else
			{
				// The unchecked background is applied only when a checked background has also been
				// set.
				if (checkedBackground != -1)
					((RadioButton)radioGroup.getChildAt(i)).setBackgroundResource(uncheckedBackground);
				((RadioButton)radioGroup.getChildAt(i)).setButtonDrawable(uncheckedDrawables[i]);
			}
		}
	}
	public void setUncheckedDrawables(int[] uncheckedDrawables)
	{
		this.uncheckedDrawables = uncheckedDrawables;
	}
	
}
