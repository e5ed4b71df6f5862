/*
 * Hides the player view's image progress indicator when a cover load started by a status update
 * finishes, fails or is cancelled. The view is reached through the StatusRunnable and its
 * StatusReceiver. A load starting leaves the indicator unchanged.
 */
package com.pelneto;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class StatusCoverListener implements ImageLoadingListener {

    final StatusRunnable parent;

    StatusCoverListener(StatusRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onLoadingStarted(String s, View view) { }

    @Override
    public void onLoadingFailed(String s, View view, FailReason b) {
        // imageProgress may be null; in that case nothing is changed.
        if (parent.receiver.playView.imageProgress != null) {
            parent.receiver.playView.imageProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        if (parent.receiver.playView.imageProgress != null) {
            parent.receiver.playView.imageProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        if (parent.receiver.playView.imageProgress != null) {
            parent.receiver.playView.imageProgress.setVisibility(View.GONE);
        }
    }
}
