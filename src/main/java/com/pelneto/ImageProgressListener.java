/*
 * Hides a list row's progress bar once its image load ends, whether the load completes, fails or
 * is cancelled. The start of a load leaves the bar as it is. The holder is fixed at construction,
 * so each listener serves exactly one row.
 */
package com.pelneto;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageProgressListener implements ImageLoadingListener {
    final ChannelListAdapter owner;
    final ViewHolder holder;

    ImageProgressListener(ChannelListAdapter owner, ViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // The null check covers holders that have no progress bar. The same check repeats in the
        // failed and cancelled callbacks, so any ending is handled alike.
        if (holder.progressBar != null) {
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        if (holder.progressBar != null) {
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        if (holder.progressBar != null) {
            holder.progressBar.setVisibility(View.GONE);
        }
    }
}
