/*
 * Syncs the UI with the player service right after it connects. When something is playing it
 * selects the tab with id fifth. It also shows or hides the sleep-enabled item to match the
 * service's sleep state.
 */
package com.pelneto;

class UpdateControlsRunnable implements Runnable {
    final PelnetoServiceConnection connection;

    UpdateControlsRunnable(PelnetoServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        if (connection.pelneto.serviceBound && connection.pelneto.playerService != null && connection.pelneto.playerService.isPlaying()) {
            connection.pelneto.selectTab(R.id.fifth);
        }

        if (connection.pelneto.serviceBound && connection.pelneto.playerService != null && connection.pelneto.playerService.isSleepEnabled()) {
            if (connection.pelneto.sleepEnabledItem != null) {
                connection.pelneto.sleepEnabledItem.setVisible(true);
            }
        } else {
            // An unbound or null service counts as having no sleep timer, so the item is hidden.
            if (connection.pelneto.sleepEnabledItem != null) {
                connection.pelneto.sleepEnabledItem.setVisible(false);
            }
        }
    }
}
