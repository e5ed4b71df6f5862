package com.pelneto.player;

/**
 * Base ready callback for StreamSession whose handleState does nothing; subclasses override it to
 * act once a session is ready.
 */
public class StateHandler {
    public void handleState(StreamSession player) {

    }
}
