/*
 * Base error callback for StreamSession; handleError ignores its arguments and returns false, and
 * subclasses override it to act.
 */
package com.pelneto.player;

public class ErrorHandler {
    public boolean handleError(StreamSession player, int what, int extra, String message) {
        return false;
    }
}
