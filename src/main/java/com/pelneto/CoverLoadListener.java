package com.pelneto;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Hides the cover progress indicator whether the image loads, fails or is cancelled; the start
 * callback does nothing.
 */
class CoverLoadListener implements com.c.a.b.f.a_2 {
    final CurrentPlayView playView;

    CoverLoadListener(CurrentPlayView playView) {
        this.playView = playView;
    }

    @Override
    public void a(String s, View view) {

    }

    @Override
    public void a(String s, View view, com.c.a.b.a.b_2 b) {
        if (playView.imageProgress != null) {
            playView.imageProgress.setVisibility(View.GONE);
        }	
    }

    @Override
    public void a(String s, View view, Bitmap bitmap) {
        if (playView.imageProgress != null) {
            playView.imageProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void b(String s, View view) {
        if (playView.imageProgress != null) {
            playView.imageProgress.setVisibility(View.GONE);
        }
    }
}
