package com.pelneto;

/**
 * Attribute sets read with obtainStyledAttributes; each array is sorted by attribute id.
 */
public class Styleables {
	/*! Index 0 is android:checked, index 1 android:button */
	public static final int[] CompoundButton = { android.R.attr.checked, android.R.attr.button };
}
