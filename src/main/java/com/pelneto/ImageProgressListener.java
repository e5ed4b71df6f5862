package com.pelneto;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Hides the row's progress bar once the image load finishes, whether it succeeds or fails.
 */
class ImageProgressListener implements com.c.a.b.f.a_2 {
    final ChannelListAdapter owner;
    final ViewHolder holder;

    ImageProgressListener(ChannelListAdapter owner, ViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void a(String s, View view) {
    }

    @Override
    public void a(String s, View view, Bitmap bitmap) {
        // Some rows have no progress bar, so null is checked each time.
        if (holder.progressBar != null) {
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void a(String s, View view, com.c.a.b.a.b_2 failReason) {
        if (holder.progressBar != null) {
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void b(String s, View view) {
        if (holder.progressBar != null) {
            holder.progressBar.setVisibility(View.GONE);
        }
    }
}
