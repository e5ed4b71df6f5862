/*
 * Hides the player view's image progress indicator when an image load finishes, fails or is
 * cancelled. A load starting leaves the indicator as it is.
 */
package com.pelneto;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CoverLoadListener implements ImageLoadingListener {
    final CurrentPlayView playView;

    CoverLoadListener(CurrentPlayView playView) {
        this.playView = playView;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason b) {
        // imageProgress may be null; in that case nothing is changed.
        if (playView.imageProgress != null) {
            playView.imageProgress.setVisibility(View.GONE);
        }	
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        if (playView.imageProgress != null) {
            playView.imageProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        if (playView.imageProgress != null) {
            playView.imageProgress.setVisibility(View.GONE);
        }
    }
}
