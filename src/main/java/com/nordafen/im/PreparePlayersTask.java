/*
 * Builds the player's renders with loadPlayers in execute, then tells the completion listener in
 * callback that they are ready.
 */
package com.nordafen.im;

class PreparePlayersTask extends TaskRunner.BackgroundTask {

    final ChatMediaPlayer player;

    PreparePlayersTask(ChatMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void execute() {
        player.loadPlayers();
    }

    @Override
    public void callback(Exception ex) {
        player.completionListener.onComplete(player);
    }
}
