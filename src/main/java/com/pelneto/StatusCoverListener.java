package com.pelneto;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Hides the progress indicator after a cover reload ends in any outcome.
 */
class StatusCoverListener implements com.c.a.b.f.a_2 {

    final StatusRunnable parent;

    StatusCoverListener(StatusRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void a(String s, View view) { }

    @Override
    public void a(String s, View view, com.c.a.b.a.b_2 b) {
        if (parent.receiver.playView.imageProgress != null) {
            parent.receiver.playView.imageProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void a(String s, View view, Bitmap bitmap) {
        if (parent.receiver.playView.imageProgress != null) {
            parent.receiver.playView.imageProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void b(String s, View view) {
        if (parent.receiver.playView.imageProgress != null) {
            parent.receiver.playView.imageProgress.setVisibility(View.GONE);
        }
    }
}
