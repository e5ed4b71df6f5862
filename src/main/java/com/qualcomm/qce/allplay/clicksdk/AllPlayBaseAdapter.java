package com.qualcomm.qce.allplay.clicksdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * AllPlay base class implementation: defines common data model and functionality
 * shared among the list and spinner adapters.
 */
abstract class AllPlayBaseAdapter extends BaseAdapter implements AllPlayControllerInternal.ControllerEventListener {

    protected final LayoutInflater mInflater;
    protected Context mContext;
    protected AllPlayPlayer mAllPlayPlayer;
    protected List mPlayers;

    /**
     * Constructor
     *
     * @param context (Context): Context passed from application
     */
    AllPlayBaseAdapter(final Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAllPlayPlayer = AllPlayPlayer.getInstance();
    }

    /**
     * Register this adapter as a controller event listener with the controller
     * interface.
     */
    void addToControllerEventListener() {
        AllPlayController.getInstance().addControllerEventListener(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        return mPlayers != null ? mPlayers.size() : 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(final int position) {
        // Throws if mPlayers is null. Callers rely on getCount() to bound the position.
        return mPlayers.get(position);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(final int position) {
        // The id is the position, so ids are not stable across data changes.
        return position;
    }

    /**
     * Remove this adapter from the controller event listeners of the controller
     * interface.
     */
    void removeFromControllerEventListener() {
        // Should pair with addToControllerEventListener(), or the controller keeps a reference to
        // this adapter.
        AllPlayController.getInstance().removeControllerEventListener(this);
    }

    /**
     * Set data model.
     *
     * @param list (List): The list of available AllPlay players
     */
    protected void setData(final List list) {
        // Stores the caller's list reference directly. Later changes to that list show up in the
        // adapter.
        mPlayers = list;
    }

    /**
     * Perform data set update using main thread Runnable.
     *
     * @param list (List): The list of available AllPlay players
     */
    protected void updateDataSet(final List list) {
        // Posts to the main looper because adapter data and notifications must change on the UI
        // thread. Controller events may arrive on other threads.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                // Invalidated first, then the data is swapped, then listeners are told it changed.
                // Views never see the new list without a notification.
                notifyDataSetInvalidated();
                setData(list);
                notifyDataSetChanged();
            }
        });
    }

}
