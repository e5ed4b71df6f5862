/*
 * Presents one shared alert dialog for picking and controlling AllPlay players, switching between
 * four frames: the device list, create group, edit group and per-player volume. Each frame is set
 * by swapping the list's adapter and toggling the title, group button, OK/Cancel row and master
 * volume bar. show(AllPlayFrameID) does every switch on the main looper: it unsubscribes the old
 * adapter from controller events and subscribes the new one. Controller callbacks for volume, zone
 * and party mode refresh the master bar or move to another frame. Dragging the master bar rescales
 * each player's bar in the volume frame, and ZoneTask creates or edits a zone on a worker thread
 * before returning to the device list.
 */
package com.qualcomm.qce.allplay.clicksdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualcomm.qce.allplay.controllersdk.Player;
import com.qualcomm.qce.allplay.controllersdk.Zone;

import java.util.List;

/****************************************************************
 * Class for showing device list dialog
 ****************************************************************/
class AllPlayDeviceDialog 
	extends AlertDialog
	implements 
		View.OnClickListener,
		SeekBar.OnSeekBarChangeListener,
		AllPlayControllerInternal.ControllerEventListener,
		AllPlayDeviceListAdapter.OnDeviceClickedListener,
		AllPlayDeviceListAdapter.OnEditGroupClickedListener,
		AllPlayGroupListAdapter.OnGroupDeviceClickedListener,
		AllPlayVolumeListAdapter.OnPlayerVolumeChangedListener
{
	private static final String TAG = "AllPlayDeviceDialog";
	
	/**
	 * Built by getInstance and set back to null by its dismiss listener;
	 * showAllPlayPlayersSelectionDialog dereferences it, so getInstance must have run first.
	 */
	static AllPlayDeviceDialog sAllPlayDeviceDialogInstance = null;
	/**
	 * Set to true when a show is queued, and reset by dismiss, by the dismiss listener, or by the
	 * posted show itself when the dialog did not stay visible.
	 */
	static Boolean sDialogShown = false;
	static final Object sDialogShownLock = new Object();

	/****************************************************************
	 * All play selection frames
	 ****************************************************************/
	enum AllPlayFrameID
	{
		AllPlayDevices,
		AllPlayGroup,
		AllPlayEditGroup,
		AllPlayVolume
	};
	
	/**
	 * Master bar value at the previous drag step; updateVolumeAdapter compares it with the new
	 * progress to decide between lowering and raising.
	 */
	private int mCurrentMasterVolumeValue = 0;
			
	/**
	 * Written only inside the runnable posted by show(AllPlayFrameID), so it still holds the old
	 * frame until the main looper runs that runnable.
	 */
	AllPlayFrameID mFrameId;
	/**
	 * Cleared by show(AllPlayFrameID) for every frame but AllPlayEditGroup; the edit frame falls
	 * back to AllPlayGroup when it is null.
	 */
	Zone mEditZone = null;
	
	/****************************************************************
	 * Background task creating or editing a zone
	 ****************************************************************/
	class ZoneTask extends AsyncTask<Void, Void, Boolean>
	{
		private static final String TAG = "ZoneTask";

		/**
		 * Owning dialog, read for mEditZone and used to return to the device list when the task
		 * ends.
		 */
		final AllPlayDeviceDialog dialog;  		
		private Context mContext;
		private AllPlayGroupListAdapter mAdapter;
		private AllPlayFrameID mId;
		/**
		 * Taken at the end of onPreExecute and used by onPostExecute to keep the wait dialog
		 * visible for at least one second.
		 */
		private long mStartTime;
		private ProgressDialog mProgressDialog;

		public ZoneTask(AllPlayDeviceDialog dialog, Context context, AllPlayGroupListAdapter adapter, AllPlayFrameID id)
		{
			this.dialog = dialog;
			mContext = context;
			mAdapter = adapter;
			mId = id;
		}

		/**
		 * Runs on a worker thread: reads the checked players from the adapter, then creates a zone
		 * from them for AllPlayGroup or re-forms mEditZone for AllPlayEditGroup; any other frame
		 * id changes nothing but still returns true.
		 */
		@Override
		protected Boolean doInBackground(Void... params) 
		{
			Boolean ret = false;
			List<Player> selectedPlayers = null;

			if (null != mAdapter)
			{
				ret = true;

				selectedPlayers = mAdapter.getSelectedPlayer();
				if (mId == AllPlayFrameID.AllPlayGroup)
					AllPlayController.getInstance().createZone(selectedPlayers);
				else if (mId == AllPlayFrameID.AllPlayEditGroup)
					AllPlayController.getInstance().editZone(dialog.mEditZone, selectedPlayers);
			}

			return ret;
		}

		/**
		 * Runs on the main thread and ignores result; if the task took 300 ms, it sleeps the
		 * remaining 700 ms so the wait dialog is shown for at least one second, then goes back to
		 * the device list.
		 */
		@Override
		protected void onPostExecute(Boolean result)
		{
			long timeDiff = System.currentTimeMillis() - mStartTime;
			if (timeDiff < 1000)
			{
				try 
				{
					Thread.sleep(1000 - timeDiff);
				} 
				catch (InterruptedException e)
				{
					Log.e(TAG, "onPostExecute - " + e);
				}
			}

			// mProgressDialog stays null if its construction in onPreExecute threw, so the dismiss
			// is guarded.
			try
			{
				mProgressDialog.dismiss();
			}
			catch(Exception e)
			{
				Log.e(TAG, "[onPostExecute] " + e.toString());
			}

			dialog.show(AllPlayFrameID.AllPlayDevices);
		}

		/**
		 * Shows a non-cancelable wait dialog on the main thread before the zone call starts, so
		 * the dialog underneath cannot be used meanwhile.
		 */
		@Override
		protected void onPreExecute()
		{
			Log.v(TAG, "onPreExecute()");  			
			try
			{
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setCancelable(false);
				mProgressDialog.setMessage(mContext.getString(R.string.allplay_please_wait));
				mProgressDialog.show();
			}   			
			catch(Exception e)
			{
				Log.e(TAG, "[onPreExecute] " + e.toString());
			}

			mStartTime = System.currentTimeMillis();
		}
	}

	
	// variables
	Context mContext;
	/**
	 * Views looked up from the inflated layout in the constructor; show(AllPlayFrameID) changes
	 * their visibility for each frame.
	 */
	TextView mTitleTextView;
	Button mGroupButton;
	ListView mDeviceList;
	LinearLayout mVolumeLayout;
	LinearLayout mButtonsLayout;
	private Button mOkButton;
	private Button mCancelButton;
	/**
	 * Master volume bar; its max and progress come from the selected player in show() and from
	 * that player's zone in updateMasterVolume.
	 */
	private AllPlayVolumeSeekBar mVolumeBar;

	/***********************************************************************
	 * Constructor
	 * @param context
	 **********************************************************************/
	protected AllPlayDeviceDialog(Context context)
	{
		super(context);

		mContext = context;
		setIcon(null);

		// Inflated without a parent; setView below makes it the dialog's content.
		View view = LayoutInflater.from(mContext).inflate(R.layout.all_play_device_list, null);
		mVolumeBar = (AllPlayVolumeSeekBar) view.findViewById(R.id.allplay_volume_bar);
		mVolumeBar.setOnSeekBarChangeListener(this);

		mTitleTextView = (TextView)view.findViewById(R.id.allplay_dialog_title);
		mGroupButton = (Button)view.findViewById(R.id.allplay_dialog_group_button);
		mGroupButton.setOnClickListener(this);
		mDeviceList = (ListView)view.findViewById(R.id.allplay_dialog_devices_list);
		mDeviceList.setFastScrollEnabled(true);  		
		mVolumeLayout = (LinearLayout)view.findViewById(R.id.allplay_dialog_volume_layout);
		mButtonsLayout = (LinearLayout)view.findViewById(R.id.allplay_dialog_buttons_layout);

		mOkButton = (Button) view.findViewById(R.id.allplay_dialog_ok_button);
		mCancelButton = (Button) view.findViewById(R.id.allplay_dialog_cancel_button);

		mOkButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);

		setView(view);
		// Subscribes this dialog to controller events; dismiss clears the controller's listeners
		// again.
		AllPlayController.getInstance().addControllerEventListener(this);
		setCanceledOnTouchOutside(false);

		// lock volume control to media to control volume
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Shrink the title once if it spans more than one line
		mTitleTextView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() 
				{
					// Runs before the first draw, when the title is laid out and getLineCount is
					// valid; a wrapped 20 px title becomes 16 px, and the listener removes itself
					// so the shrink happens only once.
					@Override
					public boolean onPreDraw() 
					{
						if (mTitleTextView.getLineCount() > 1) 
						{
							final float oldSize = mTitleTextView.getTextSize();
							final double newSize = oldSize * 0.8;
							mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) newSize);
						}
						mTitleTextView.getViewTreeObserver().removeOnPreDrawListener(this);
						return true;
					}
				});
	}

	/***********************************************************************
	 * Returns the shared dialog instance, creating it if needed
	 * @param context
	 * @return the dialog instance
	 **********************************************************************/
	public static AllPlayDeviceDialog getInstance(Context context)
	{
		// Class-level lock so two threads cannot both create an instance.
		synchronized (AllPlayDeviceDialog.class)
		{					
			if (sAllPlayDeviceDialogInstance == null)
			{
				sAllPlayDeviceDialogInstance = new AllPlayDeviceDialog(context);
				// Dropping the shared instance on dismiss makes the next getInstance build a fresh
				// dialog with new views and a new listener registration.
				sAllPlayDeviceDialogInstance.setOnDismissListener(new DialogInterface.OnDismissListener() 
				{   			
					@Override
					public void onDismiss(DialogInterface dialog) 
					{
						sDialogShown = false;
				    	sAllPlayDeviceDialogInstance = null;
					}
				});
			}

			return sAllPlayDeviceDialogInstance;
		}
	}

	/**
	 * Posts the frame switch to the main looper, so ZoneTask and controller callbacks may call it
	 * from any thread; the frame is decided when the runnable runs, not when show is called.
	 */
	final void show(final AllPlayFrameID id)
	{
		Handler mainHandler = new Handler(Looper.getMainLooper());
	    mainHandler.post(
	    		new Runnable() 
	    		{
	    		 public void run() 
	    		 {
	  	    		// Unsubscribes the outgoing adapter before it is replaced, so it stops
	  	    		// reacting to controller events.
	  	    		if (mDeviceList.getAdapter() instanceof AllPlayBaseAdapter)
	  	    			((AllPlayBaseAdapter)mDeviceList.getAdapter()).removeFromControllerEventListener();

	  	    		mFrameId = id;
	  	    		if (mFrameId != AllPlayFrameID.AllPlayEditGroup)
	  	    			mEditZone = null;
	  	    		else if (mEditZone == null)
	  	    			mFrameId = AllPlayFrameID.AllPlayGroup;
	  	    			
	  	    		mGroupButton.setVisibility(mFrameId == AllPlayFrameID.AllPlayDevices ? View.VISIBLE : View.GONE);
	  	    		mButtonsLayout.setVisibility(mFrameId == AllPlayFrameID.AllPlayGroup || mFrameId == AllPlayFrameID.AllPlayEditGroup ? View.VISIBLE : View.GONE);
	  	    		// Volume row is set to the opposite of the button row's isShown, which also
	  	    		// depends on the dialog's window being visible; the Devices and Volume
	  	    		// branches below set it again.
	  	    		mVolumeLayout.setVisibility(mButtonsLayout.isShown() ? View.GONE : View.VISIBLE);

	  	    		if (mFrameId == AllPlayFrameID.AllPlayDevices)
	  	    		{
	  	    			// On the device list the master volume row appears only while an AllPlay
	  	    			// player is selected.
	  	    			mVolumeLayout.setVisibility(AllPlayController.getInstance().isAllPlayPlayerSelected() ? View.VISIBLE : View.GONE);
	  	    			mTitleTextView.setText(Html.fromHtml(mContext.getString(R.string.allplay)));
	  	    			AllPlayDeviceListAdapter adapter = new AllPlayDeviceListAdapter(mContext, AllPlayDeviceDialog.this, AllPlayDeviceDialog.this);
	  	    			mDeviceList.setAdapter(adapter);

	  	    			updateGroupAndVolumeView();
	  	    		}
	  	    		else if (mFrameId == AllPlayFrameID.AllPlayGroup)
	  	    		{
	  	    			mTitleTextView.setText(mContext.getString(R.string.allplay_create_group));
	  	    			// Create-group adapter receives no zone, while the edit branch below
	  	    			// passes mEditZone.
	  	    			AllPlayGroupListAdapter adapter = new AllPlayGroupListAdapter(mContext, null, AllPlayDeviceDialog.this);
	  	    			mDeviceList.setAdapter(adapter);
	  	    		}
	  	    		else if (mFrameId == AllPlayFrameID.AllPlayEditGroup)
	  	    		{
	  	    			mTitleTextView.setText(mContext.getString(R.string.allplay_edit_group));
	  	    			AllPlayGroupListAdapter adapter = new AllPlayGroupListAdapter(mContext, mEditZone, AllPlayDeviceDialog.this);
	  	    			mDeviceList.setAdapter(adapter);
	  	    		}
	  	    		else if (mFrameId == AllPlayFrameID.AllPlayVolume)
	  	    		{
	  	    			mVolumeLayout.setVisibility(View.VISIBLE);
	  	    			mTitleTextView.setText(mContext.getString(R.string.allplay_volume));
	  	    			AllPlayVolumeListAdapter adapter = new AllPlayVolumeListAdapter(mContext, mDeviceList, AllPlayDeviceDialog.this);
	  	    			mDeviceList.setAdapter(adapter);
	  	    		}

	  	    		// Subscribes the newly installed adapter to controller events.
	  	    		if (mDeviceList.getAdapter() instanceof AllPlayBaseAdapter)		
	  	    			((AllPlayBaseAdapter)mDeviceList.getAdapter()).addToControllerEventListener();
	    		 } 
	    		}
     		);
	}

	/**
	 * Switches to the per-player volume frame only from the device list, and only when the
	 * selected player's zone holds more than one player; volume keys and touching the master bar
	 * call it first.
	 */
	private void showGroupVolumeIfNeeded()
	{
		Log.d(TAG, "showGroupVolumeIfNeeded");

		Zone selectedZone = AllPlayController.getInstance().getAllPlayPlayer().getZone();
		if (mFrameId == AllPlayFrameID.AllPlayDevices &&
				selectedZone != null &&
				selectedZone.getPlayers().size() > 1
				)
		{
			show(AllPlayFrameID.AllPlayVolume);
		}
	}

	/**
	 * Posted to the main thread because controller callbacks call it; the volume row shows only
	 * when a player is selected and the frame is Devices or Volume.
	 */
	final void updateGroupAndVolumeView()
	{
		Log.d(TAG, "updateGroupAndVolumeView");  		
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(
				new Runnable() 
				{
					public void run() 
					{
						mGroupButton.setVisibility(mFrameId == AllPlayFrameID.AllPlayDevices ? View.VISIBLE : View.GONE);
						mVolumeLayout.setVisibility(AllPlayController.getInstance().isAllPlayPlayerSelected() && (mFrameId == AllPlayFrameID.AllPlayDevices || mFrameId == AllPlayFrameID.AllPlayVolume)? View.VISIBLE : View.GONE);
						if (AllPlayController.getInstance().isAllPlayPlayerSelected())
						{
							updateMasterVolume();
						}
					}
				}
				);
	}

	/**
	 * Skipped while the user holds the master bar, so incoming values do not move it under the
	 * finger; the zone's volume-enabled flag then enables or dims the bar.
	 */
	final void updateMasterVolume()
	{
		Log.d(TAG, "updateMasterVolume for zone");

		if (AllPlayController.getInstance().isAllPlayPlayerSelected() && 
				AllPlayController.getInstance().getAllPlayPlayer().getZone() != null &&
				!mVolumeBar.isPressed()
			)
		{
			Zone selectedZone = AllPlayController.getInstance().getAllPlayPlayer().getZone();
			if (selectedZone != null)
			{
				mVolumeBar.setMax(selectedZone.getMaxVolume());
				mVolumeBar.setProgress(selectedZone.getVolume());
				updatePlayerVolumeBar(selectedZone.isVolumeEnabled());	
			}
		}
	}  

	/**
	 * A disabled bar is drawn at alpha 100 of 255 instead of fully opaque.
	 */
	private void updatePlayerVolumeBar(boolean enable)
	{
		Log.d(TAG, "updatePlayerVolumeBar with enabled : " + enable);

		mVolumeBar.setEnabled(enable);

		if (enable)
		{
			mVolumeBar.getProgressDrawable().setAlpha(255);
		}
		else
		{
			mVolumeBar.getProgressDrawable().setAlpha(100);
		}
	}

	/**
	 * Applies a master change proportionally to every player bar in the volume frame; it does
	 * nothing outside that frame, when the value is unchanged or outside 0..max, or when there is
	 * no zone. When lowering from 50 to 25 of 100, the multiplier is 0.5, so a player at 80 of 100
	 * becomes 40.
	 */
	private void updateVolumeAdapter(int oldValue, int newValue)
	{
		if (mFrameId == AllPlayFrameID.AllPlayVolume && 
				mDeviceList.getAdapter() instanceof AllPlayVolumeListAdapter
				)
		{
			AllPlayVolumeListAdapter adapter = (AllPlayVolumeListAdapter) mDeviceList.getAdapter();
			int maxValue = mVolumeBar.getMax();
			double percentage = 0.0;
			double newPercentage = 0.0;

			if (oldValue == newValue)
				return;

			if (newValue > maxValue)
				return;

			if (newValue < 0)
				return;

			Zone selectedZone = AllPlayController.getInstance().getAllPlayPlayer().getZone();

			if (null == selectedZone)
				return;

			Log.d(TAG, "[updateVolumeAdapter] master volume " + newValue);

			List<Player> players = selectedZone.getPlayers();

			percentage = ((double) oldValue) / ((double) maxValue);      	      	
			newPercentage = ((double) newValue) / ((double) maxValue);

			// when raising the volume, scale the remaining headroom instead of the level
			if (oldValue < newValue)
			{
				percentage = 1 - percentage;
				newPercentage = 1 - newPercentage;
			}

			double multiplier = percentage != 0 ? newPercentage / percentage : 0;

			for (Player player : players)
			{
				int volume = adapter.getVolumeBarValue(player);

				// Players for which the adapter returns a negative value are left untouched.
				if (volume >= 0)
				{
					double playerPercentage = ((double) volume) / ((double) player.getMaxVolume());      					

					if (oldValue < newValue)
					{
						// While raising, the player's level is turned into headroom; a player at
						// max has zero headroom, and the step after scaling maps zero headroom
						// back to max, so it stays at its maximum.
						if (playerPercentage == 1)
						{
							playerPercentage = 0;
						}
						else
						{
							playerPercentage = 1 - playerPercentage;
						}
					}
					playerPercentage *= multiplier;

					if (oldValue < newValue)
					{
						if (playerPercentage == 0)
						{
							playerPercentage = 1;
						}
						else
						{
							playerPercentage = 1 - playerPercentage;
						}
					}

					// Rounds half up to a whole step: 0.475 of 100 gives 47.5 plus 0.5, which
					// floors to 48.
					int newPlayerValue = (int) Math.floor((playerPercentage * player.getMaxVolume()) + 0.5);
					// Only bars whose value actually changes are pushed to the adapter.
					if (newPlayerValue != volume)
					{
						Log.d(TAG, "[updateVolumeAdapter] update player " + player.getDisplayName() + " to volume " + newPlayerValue);
						adapter.updatePlayerVolumeBar(player, newPlayerValue);
					}
				}
			}
		}
	}

	/**
	 * Forwards the press state only when the current adapter implements the pressed listener; any
	 * other adapter ignores it.
	 */
	private void volumeBarPressed(boolean isPressed)
	{
		if (mDeviceList.getAdapter() instanceof AllPlayVolumeSeekBar.OnVolumeSeekBarPressedListener)
		{
			AllPlayVolumeSeekBar.OnVolumeSeekBarPressedListener adapter = (AllPlayVolumeSeekBar.OnVolumeSeekBarPressedListener) mDeviceList.getAdapter();
			adapter.onVolumeSeekBarPressed(isPressed);  			
		}
	}

	/**
	 * The zone is stored before show, because the posted runnable reads mEditZone to decide
	 * whether the edit frame can be used.
	 */
	@Override
	public void onEditGroupClicked(Zone zone)
	{
		mEditZone = zone;
		show(AllPlayFrameID.AllPlayEditGroup);
	}

	/**
	 * Resets the shown flag and clears the controller's event listeners before closing; the
	 * dismiss listener from getInstance then drops the shared instance.
	 */
	@Override
	public void dismiss()
	{
		sDialogShown = false;
		AllPlayController.getInstance().clearControllerEventListeners();
		super.dismiss();
	}

	/**
	 * Back in any sub-frame returns to the device list; on the device list the dialog closes only
	 * in local player mode, otherwise the key is consumed and the dialog stays open.
	 */
	@Override
	public void onBackPressed()
	{
		Log.d(TAG, "onBackPressed()");

		if (mFrameId != AllPlayFrameID.AllPlayDevices)
		{
			show(AllPlayFrameID.AllPlayDevices);
		}
		// only allow closing the dialog when local player mode is available
		else if (AllPlayControllerInternal.getInstance().haveLocalPlayerMode())
		{
			super.onBackPressed();       		
		}
	}

	/**
	 * With fewer than two party-mode players the group button shows an alert instead of the create
	 * frame. With 1 such player and 1 available zone, the single-player party mode message
	 * appears; with 1 player but 3 zones, the interruptible group message appears.
	 */
	@SuppressLint("NewApi") @Override
	synchronized public void onClick(View view)
	{
		// if group button is clicked
		if (view.getId() == R.id.allplay_dialog_group_button)
		{
			if (AllPlayController.getInstance().getPartyModeEnabledPlayers().size() < 2)
			{
				if (AllPlayController.getInstance().getAvailableZones().size() == AllPlayController.getInstance().getPartyModeEnabledPlayers().size())        				
				{
					final AllPlayAlertDialog dialog = new AllPlayAlertDialog(mContext, mContext.getString(R.string.dialog_partymode_title), mContext.getString(R.string.dialog_partymode_single_player_message));
					view.post( new Runnable() 
					{
						@Override
						public void run() 
						{
							dialog.show();
						}
					}
							);
				}
				else
				{
					final AllPlayAlertDialog dialog = new AllPlayAlertDialog(mContext, mContext.getString(R.string.dialog_interruptible_group_title), mContext.getString(R.string.dialog_interruptible_group_message));
					view.post( new Runnable() 
					{
						@Override
						public void run() 
						{
							dialog.show();
						}
					}
							);
				}
			}
			else
			{
				mEditZone = null;
				show(AllPlayFrameID.AllPlayGroup);
			}
		}
		// if cancel button of group view is clicked
		else if (view.getId() == R.id.allplay_dialog_cancel_button)
		{
			mEditZone = null;
			show(AllPlayFrameID.AllPlayDevices);
		}
		// if ok button of group view is clicked
		else if (view.getId() == R.id.allplay_dialog_ok_button)
		{
			// OK acts only while a group adapter is installed; the current frame tells the task
			// whether to create or edit.
			if (mDeviceList.getAdapter() instanceof AllPlayGroupListAdapter)
			{
				AllPlayGroupListAdapter adapter = (AllPlayGroupListAdapter) mDeviceList.getAdapter(); 
				
				ZoneTask task = new ZoneTask(this, mContext, adapter, mFrameId);
	
				// Runs on the thread pool from Honeycomb on, where plain execute() would queue
				// behind other AsyncTasks on the serial executor.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
				else  
					task.execute();
			}
		}
	}

	/**
	 * Choosing a device closes the whole dialog.
	 */
	@Override
	public void onDeviceClicked()
	{
		this.dismiss();
	}

	/**
	 * In the edit frame OK stays enabled even with nothing checked; creating a group needs at
	 * least one checked player.
	 */
	@Override
	public void onGroupDeviceClicked(int nbCheckedPlayer)
	{
		mOkButton.setEnabled(mFrameId == AllPlayFrameID.AllPlayEditGroup || nbCheckedPlayer > 0);
	}

	/**
	 * Without a selected AllPlay player, keys get default handling, which adjusts the media stream
	 * chosen in the constructor. Otherwise the volume keys step the selected player by one,
	 * clamped to 0..max, so down at 0 stays at 0. Both keys first open the group volume frame when
	 * the zone holds several players.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		Log.d(TAG, "onKeyDown");

		if (!AllPlayController.getInstance().isAllPlayPlayerSelected())
		{
			return super.onKeyDown(keyCode, event);
		}
		else if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode)
		{
			showGroupVolumeIfNeeded();

			int currentValue =  AllPlayController.getInstance().getAllPlayPlayer().getVolume() - 1;
			if (currentValue < 0)
			{
				currentValue = 0;
			}

			AllPlayController.getInstance().getAllPlayPlayer().setVolume(currentValue);
			return true;
		}
		else if (KeyEvent.KEYCODE_VOLUME_UP == keyCode)
		{
			showGroupVolumeIfNeeded();

			int currentValue =  AllPlayController.getInstance().getAllPlayPlayer().getVolume() + 1;
			if (currentValue > AllPlayController.getInstance().getAllPlayPlayer().getMaxVolume())
			{
				currentValue = AllPlayController.getInstance().getAllPlayPlayer().getMaxVolume();
			}

			AllPlayController.getInstance().getAllPlayPlayer().setVolume(currentValue);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPlayerInputSelectorChanged(Player player, String input)
	{
	}

	/**
	 * Re-evaluates the frame and master bar via onZoneChanged using the selected player's current
	 * zone.
	 */
	@Override
	public void onPlayerInterruptibleChanged(Player player, boolean isInterruptible)
	{
		Log.d(TAG, "onPlayerInterruptibleChanged");

		onZoneChanged(AllPlayController.getInstance().getAllPlayPlayer().getZone());
	}


	/**
	 * Same re-evaluation as for interruptible changes.
	 */
	@Override
	public void onPlayerPartyModeEnabledChanged(Player player, boolean partyModeEnabled)
	{
		Log.d(TAG, "onZoneEnabledChanged");

		onZoneChanged(AllPlayController.getInstance().getAllPlayPlayer().getZone());
	}

	@Override
	public void onPlayerVolumeBarPressed(boolean isPressed)
	{
	}

	/**
	 * Refreshes the master bar unless the user is dragging it or the volume adapter is itself
	 * setting this player's volume, so the two updates do not fight.
	 */
	@Override
	public void onPlayerVolumeChanged(Player player)
	{
		if (
				AllPlayController.getInstance().isAllPlayPlayerSelected() &&
				!mVolumeBar.isPressed() &&
				!(mDeviceList.getAdapter() instanceof AllPlayVolumeListAdapter && ((AllPlayVolumeListAdapter)mDeviceList.getAdapter()).isPlayerSettingVolume(player)))
		{
			updateMasterVolume();
		}
	}

	/**
	 * In the volume frame the adapter is rebuilt so the player rows reflect the new enabled state.
	 */
	@Override
	public void onPlayerVolumeEnabledChanged(Player player, boolean isEnabled)
	{
		Log.d(TAG, "onAllPlayPlayerVolumeEnabledChangedNotification");

		updateGroupAndVolumeView();
		if (mFrameId == AllPlayFrameID.AllPlayVolume)
		{
			show(AllPlayFrameID.AllPlayVolume);
		}
	}

	/**
	 * Programmatic setProgress calls, such as those from updateMasterVolume, are ignored here;
	 * only drags reach the zone.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		Log.d(TAG, "onProgressChanged");

		// only react to changes made by the user
		if (!fromUser)
			return;

		// Must run before mCurrentMasterVolumeValue is overwritten below, since it scales from the
		// previous value to the new one.
		updateVolumeAdapter(mCurrentMasterVolumeValue, progress);
		this.volumeBarPressed(true);
		AllPlayController.getInstance().getAllPlayPlayer().setVolume(progress);
		mCurrentMasterVolumeValue = progress;
	}

	/**
	 * Records the starting value as the baseline for the first onProgressChanged of this drag.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		Log.d(TAG, "onStartTrackingTouch");

		mCurrentMasterVolumeValue = seekBar.getProgress();
		showGroupVolumeIfNeeded();
		this.volumeBarPressed(true);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar)
	{
		this.volumeBarPressed(false);
	}

	/**
	 * A user change to one player's volume alters the zone level, so the master bar is refreshed.
	 */
	@Override
	public void onUserChangePlayerVolume(Player player, int newValue)
	{
		if (player != null)
		{
			updateMasterVolume();
		}  		
	}  	

	/**
	 * In the volume frame, the frame is rebuilt when the selected player still has a zone and the
	 * event is for another zone or for one without exactly one player; otherwise it returns to the
	 * device list.
	 */
	@Override
	public void onZoneChanged(Zone zone)
	{
		Log.d(TAG, "onZoneChanged");

		if (mFrameId == AllPlayFrameID.AllPlayVolume)
		{
			if (!(AllPlayController.getInstance().getAllPlayPlayer().getZone() == null) && (!zone.equals(AllPlayController.getInstance().getAllPlayPlayer().getZone()) || zone.getPlayers().size() != 1))
				show(mFrameId);
			else
				show(AllPlayFrameID.AllPlayDevices);
		}

		updateMasterVolume();
	}

	@Override
	public void onZoneCurrentlyPlayingItemChanged()
	{
	}

	/**
	 * Leaves the volume frame when the selected player no longer belongs to any zone.
	 */
	@Override
	public void onZoneListChanged(List zones)
	{
		if (mFrameId == AllPlayFrameID.AllPlayVolume && AllPlayController.getInstance().getAllPlayPlayer().getZone() == null)
		{
			show(AllPlayFrameID.AllPlayDevices);
		}

		updateGroupAndVolumeView();		
	}

	@Override
	public void onZonePlayerStateChanged()
	{		
	}

	/**
	 * Primes the bar from the selected player before the window appears, then switches to the
	 * device list through the posted frame switch.
	 */
	@Override
	public void show()
	{
		Log.d(TAG, "show()");  		

		if (AllPlayController.getInstance().isAllPlayPlayerSelected() &&
				AllPlayController.getInstance().getAllPlayPlayer() != null)
		{
			mVolumeBar.setMax(AllPlayController.getInstance().getAllPlayPlayer().getMaxVolume());
			mVolumeBar.setProgress(AllPlayController.getInstance().getAllPlayPlayer().getVolume());  			
		}

		super.show();

		this.show(AllPlayFrameID.AllPlayDevices);
	}

	/****************************************************************
	 *  Show player selection dialog
	 ****************************************************************/
	public void showAllPlayPlayersSelectionDialog()
	{
		// The flag is set before the show is posted, so a second call before it runs posts nothing.
		synchronized (sDialogShownLock) 
		{
			if (!sDialogShown)
			{
				sDialogShown = true;
				// Bound to the calling thread's looper, so this must be called from a thread that
				// has one.
				Handler handler = new Handler();
				handler.post(
						new Runnable()
						{
							@Override
							public void run() 
	    					{
	    						// Reads the static instance, which getInstance must already have
	    						// created.
	    						AllPlayDeviceDialog.sAllPlayDeviceDialogInstance.show();

	    						AllPlayController.getInstance().resetRestoredPlayer();

	    						synchronized (sDialogShownLock)
	    						{
	    							// Resyncs the flag with the actual window state, so if the
	    							// dialog failed to appear a later call can try again.
	    							sDialogShown = AllPlayDeviceDialog.sAllPlayDeviceDialogInstance.isShowing();
	    						}  	    					
	    					}
						}
						);
			}
		}
	}

}
