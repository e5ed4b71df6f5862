/*
 * Runs syncWithService on the player view's handler after PlayerServiceConnection has set
 * playerService.
 */
package com.pelneto;

class BindCompleteRunnable implements Runnable {
    final PlayerServiceConnection connection;

    BindCompleteRunnable(PlayerServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.playView.syncWithService();
    }
}
