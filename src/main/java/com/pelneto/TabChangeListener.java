/*
 * For every tab change, whatever the tab id, calls dispatchResume on the activity's
 * activityManager.
 */
package com.pelneto;

import android.widget.TabHost;

class TabChangeListener implements TabHost.OnTabChangeListener {
    final Pelneto pelneto;

    TabChangeListener(Pelneto pelneto) {
        this.pelneto = pelneto;
    }

    @Override
    public void onTabChanged(final String tabId) {
        pelneto.activityManager.dispatchResume();
    }
}
