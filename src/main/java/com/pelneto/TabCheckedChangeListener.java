/*
 * Turns a radio-button change in the tab bar into a tab switch by passing the checked button's id
 * to selectTab.
 */
package com.pelneto;

import android.widget.RadioGroup;

class TabCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    final Pelneto pelneto;

    TabCheckedChangeListener(Pelneto pelneto) {
        this.pelneto = pelneto;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        pelneto.selectTab(checkedId);
    }
}
