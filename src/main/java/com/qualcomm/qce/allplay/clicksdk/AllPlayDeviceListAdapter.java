/*
 * Builds the rows of an AllPlay device picker: an instruction row first, then the local device row
 * when local player mode is on, then one row per zone from the controller. setData puts those
 * items in that order and stores them in mPlayers, and update and the player and zone callbacks
 * fetch zones again and pass them to updateDataSet. getView picks a group, instruction or
 * single-device layout for each item and reuses a recycled view when its tagged holder has the
 * matching type. It also checks the row that matches the current zone and greys out zones that
 * cannot be interrupted. A row click either shows an alert for such a zone or runs
 * SetCurrentPlayerTask, which sets the current zone off the UI thread behind a progress dialog and
 * then notifies mDeviceClickedListener.
 */
package com.qualcomm.qce.allplay.clicksdk;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualcomm.qce.allplay.controllersdk.MediaItem;
import com.qualcomm.qce.allplay.controllersdk.Player;
import com.qualcomm.qce.allplay.controllersdk.Playlist;
import com.qualcomm.qce.allplay.controllersdk.Zone;

import java.util.ArrayList;
import java.util.List;

class AllPlayDeviceListAdapter extends AllPlayBaseAdapter {
	static String TAG = "AllPlayDeviceListAdapter";

	/**
	 * Built once with the screen-size type so the local row shows a tablet or phone icon; setData
	 * adds this same instance each time it rebuilds the list.
	 */
	private final AllPlayLocalPlayer mLocalPlayer = new AllPlayLocalPlayer(getDeviceType());

	/**
	 * May be null; the edit button's click handler checks for null before calling it.
	 */
	final OnEditGroupClickedListener mEditGroupClickedListener;

	/**
	 * If null, row clicks do nothing at all, not even the non-interruptible alert, because the
	 * click handler checks it first.
	 */
	final OnDeviceClickedListener mDeviceClickedListener;

	interface OnEditGroupClickedListener {
		void onEditGroupClicked(Zone zone);
	}

	interface OnDeviceClickedListener {
		void onDeviceClicked();
	}

	/**
	 * Row views shared by player and group rows; a subclass fills them from its inflated layout
	 * and stores itself as the view tag so getView can reuse it. mExternalSourceTextView stays
	 * null for GroupHolder.
	 */
	class Holder {
		protected CheckedTextView mDeviceCheckTextView;
		protected TextView mExternalSourceTextView;
		protected ImageView mDeviceIcon;
		protected LinearLayout mDeviceLayout;

		public CheckedTextView getDeviceTextView() {
			return mDeviceCheckTextView;
		}

		public TextView getExternalSourceTextView() {
			return mExternalSourceTextView;
		}

		public ImageView getImage() {
			return mDeviceIcon;
		}

		/**
		 * Keeps the check mark and the row background in step, blue when checked and white
		 * otherwise, so a recycled row never keeps another row's background.
		 */
		public void setChecked(boolean checked) {
			mDeviceCheckTextView.setChecked(checked);
			mDeviceLayout.setBackgroundColor(checked ? mDeviceCheckTextView.getResources().getColor(R.color.allplay_blue)
					: mDeviceCheckTextView.getResources().getColor(R.color.allplay_white));
		}
	}

	/**
	 * Leaves mExternalSourceTextView unset; getView touches that view only after checking that the
	 * holder is a PlayerHolder.
	 */
	class GroupHolder extends Holder {
		protected ImageButton mEditImageButton;

		public GroupHolder(View view) {
			mDeviceCheckTextView = (CheckedTextView) view.findViewById(R.id.allplay_device_name);
			mDeviceIcon = (ImageView) view.findViewById(R.id.allplay_device_icon);
			mDeviceLayout = (LinearLayout) view.findViewById(R.id.allplay_device_layout);
			mEditImageButton = (ImageButton) view.findViewById(R.id.allplay_edit_group_button);
			view.setTag(this);
		}

		public ImageButton getEditImageButton() {
			return mEditImageButton;
		}
	}

	/**
	 * Not a Holder, so selection and disabled styling never reach it; getView returns early for
	 * the instruction row.
	 */
	class InstructionHolder {
		private TextView mTextView;

		public InstructionHolder(View view) {
			mTextView = (TextView) view.findViewById(R.id.allplay_instruction);
			view.setTag(this);
		}

		public TextView getTextView() {
			return mTextView;
		}
	}

	class PlayerHolder extends Holder {
		public PlayerHolder(View view) {
			mDeviceCheckTextView = (CheckedTextView) view.findViewById(R.id.allplay_device_name);
			mDeviceIcon = (ImageView) view.findViewById(R.id.allplay_device_icon);
			mExternalSourceTextView = (TextView) view.findViewById(R.id.allplay_external_source);
			mDeviceLayout = (LinearLayout) view.findViewById(R.id.allplay_device_layout);
			view.setTag(this);
		}
	}

	/**
	 * Call order is fixed by AsyncTask: onPreExecute shows the dialog and records the start time
	 * on the UI thread, doInBackground switches the zone, and onPostExecute dismisses the dialog
	 * and calls back on the UI thread.
	 */
	class SetCurrentPlayerTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog mProgressDialog;
		private long mStartTime;
		Zone mZone = null;

		SetCurrentPlayerTask(Zone zone) {
			super();

			mZone = zone;
		}

		@Override
		protected Void doInBackground(Void... params) {
			AllPlayController.getInstance().setCurrentZone(mZone, true);

			// Artificial delay if the switch finished quickly
			if (System.currentTimeMillis() - mStartTime < 1000)
				try {
					// Worked case: a switch that takes 300 ms sleeps the full 1000 ms, for about
					// 1300 ms in total; a switch that takes 1200 ms does not sleep.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Log.e(TAG, "onPostExecute - " + e);
				}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Guarded because the dialog may never have been created if onPreExecute failed; the
			// listener below is called either way.
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				Log.e(TAG, "[onPostExecute] " + e.toString());
			}

			mDeviceClickedListener.onDeviceClicked();
		}

		@Override
		protected void onPreExecute() {
			try {
				// A failure here is only logged, so the zone switch still runs without a dialog.
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setCancelable(false);
				mProgressDialog.setMessage(mContext.getString(R.string.allplay_please_wait));
				mProgressDialog.show();
			} catch (Exception e) {
				Log.e(TAG, "[onPreExecute] " + e.toString());
			}

			// Recorded after the dialog is shown, so the minimum-delay check in doInBackground
			// counts from the moment the dialog appears.
			mStartTime = System.currentTimeMillis();
		}
	}

	public AllPlayDeviceListAdapter(Context context, OnEditGroupClickedListener editGroupClickedListener,
			OnDeviceClickedListener deviceClickedListener) {
		super(context);

		// Build data set
		List<Zone> newZones = new ArrayList<Zone>();
		// Copied into a new list before setData prepends the instruction and local items, so the
		// controller's own list is never changed.
		newZones.addAll(AllPlayController.getInstance().getAvailableZones());
		setData(newZones);

		mEditGroupClickedListener = editGroupClickedListener;

		mDeviceClickedListener = deviceClickedListener;
	}

	/**
	 * Gets the AllPlayLocal player device type (tablet or phone)
	 * 
	 * @return TYPE_TABLET for a large or xlarge screen, otherwise TYPE_PHONE
	 */
	private int getDeviceType() {
		// Only the size bits of screenLayout count; normal, small and undefined sizes all yield TYPE_PHONE.
		int deviceType = AllPlayLocalPlayer.TYPE_PHONE;
		boolean largeScreen = (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;

		boolean xlargeScreen = (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;

		if (largeScreen || xlargeScreen) {
			deviceType = AllPlayLocalPlayer.TYPE_TABLET;
		}

		return deviceType;
	}

	/**
	 * Executes the task if it is still pending.
	 * 
	 * @param task the task to run
	 */
	@SuppressLint("NewApi")
	final void runTask(AsyncTask task) {
		// An AsyncTask may run only once, so a task that is running or finished is skipped instead
		// of being executed again, which would throw.
		if (task != null && task.getStatus() == AsyncTask.Status.PENDING) {
			// Before HONEYCOMB we're using execute() instead of executeOnExecutor()
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// From HONEYCOMB on, execute() runs tasks one at a time; the thread pool lets this
				// task run alongside other AsyncTasks.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			} else {
				task.execute(new Void[0]);
			}
		}
	}

	/**
	 * Local update method
	 */
	private void update() {

		// Update data set
		List<Zone> newZones = new ArrayList<Zone>();
		// Same path as the constructor, but through updateDataSet on an already built adapter.
		newZones.addAll(AllPlayController.getInstance().getAvailableZones());
		updateDataSet(newZones);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;

		Object allPlayPlayer;
		Holder playerHolder;
		final Zone zone;
		boolean bGroupZone;
		List<Player> players;

		// Get the player and zone
		players = null;
		// Null is the instruction row; any other non-Zone item is the local player.
		allPlayPlayer = mPlayers.get(position);
		boolean instruction = allPlayPlayer == null;
		if (allPlayPlayer instanceof Zone) {
			zone = (Zone) allPlayPlayer;
			players = zone.getPlayers();
		} else {
			zone = null;
		}
		// A zone with two or more players gets the group layout; a zone with one player, or a
		// non-zone item, gets a single row.
		bGroupZone = !(players == null || players.size() <= 1);

		// May be null, for example when the local player is in use; the code below handles that
		// case.
		final Zone currentZone = mAllPlayPlayer.getZone();

		// Get or create the holder
		if (bGroupZone) {
			// A recycled view is reused only when its tag is a GroupHolder; an instruction or
			// device view gets a fresh group layout instead.
			if (view != null && view.getTag() instanceof GroupHolder) {
				playerHolder = (GroupHolder) view.getTag();
			} else {
				view = mInflater.inflate(R.layout.all_play_list_item_group, parent, false);
				playerHolder = new GroupHolder(view);
			}
			view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));

			String displayName = zone.getDisplayName();

			playerHolder.getDeviceTextView().setText(displayName);
			// Resets colour and icon since a recycled row may have been styled as disabled.
			playerHolder.getDeviceTextView().setTextColor(mContext.getResources().getColor(R.color.allplay_black));
			setPlayerIcon(zone, playerHolder.getImage());

			// Set on click behavior
			((GroupHolder) playerHolder).getEditImageButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mEditGroupClickedListener != null) {
						mEditGroupClickedListener.onEditGroupClicked(zone);
					}
				}
			});

		} else {

			// For the instruction item, display the instruction text
			if (instruction) {
				InstructionHolder instructionHolder;

				// Reuses convertView only when its tag is an InstructionHolder; otherwise it
				// inflates a new instruction layout.
				if (convertView != null && convertView.getTag() instanceof InstructionHolder) {
					instructionHolder = (InstructionHolder) convertView.getTag();
					view = convertView;
				} else {
					view = mInflater.inflate(R.layout.all_play_list_item_select_instruction, null, false);

					instructionHolder = new InstructionHolder(view);
				}

				// Get the channel name to display
				boolean errorOnChannelName = false;
				String channelDisplayName = null;
				if (currentZone != null) {
					Playlist playlist = currentZone.getPlaylist();
					// A channel name is shown only when the current zone's playlist belongs to
					// this controller and has an item playing; otherwise the default prompt is
					// used.
					if (playlist == null || !playlist.isMine() || playlist.getIndexPlaying() < 0) {
						errorOnChannelName = true;
					} else {
						MediaItem mediaItem = playlist.getCurrentItem();
						if (mediaItem == null) {
							errorOnChannelName = true;
						} else {
							// Fallback order is channel, then title with " - artist" when an
							// artist exists, then the default prompt; for example, an empty
							// channel, title "Song" and artist "Band" give "Song - Band".
							channelDisplayName = mediaItem.getChannel();
							if (channelDisplayName == null || channelDisplayName.length() == 0) {
								channelDisplayName = mediaItem.getTitle();
								if (channelDisplayName != null && channelDisplayName.length() > 0) {
									String artist = mediaItem.getArtist();
									if (artist != null && artist.length() > 0) {
										channelDisplayName += (" - " + artist);
									}
								} else {
									// If we don't have any media item information,
									// use default media content string
									errorOnChannelName = true;
								}
							}
						}
					}
				} else {
					errorOnChannelName = true;
				}

				// Display instruction text with the channel name if available
				if (errorOnChannelName)
					instructionHolder.getTextView().setText(mContext.getString(R.string.allplay_please_select_default));
				else
					instructionHolder.getTextView().setText(mContext.getString(R.string.allplay_please_select_from_allplay, channelDisplayName));

				// Nothing else to do with list item
				return view;
			} else {
				// A single-player zone or the local player; a recycled view is reused only when it
				// already holds a PlayerHolder.
				if (convertView != null && convertView.getTag() instanceof PlayerHolder) {
					playerHolder = (PlayerHolder) convertView.getTag();
				} else {
					view = mInflater.inflate(R.layout.all_play_list_item_device, null, false);
					playerHolder = new PlayerHolder(view);
				}

				// Get the display name
				String displayName = null;
				if (zone != null) {
					displayName = zone.getDisplayName();
				} else if (allPlayPlayer instanceof AllPlayLocalPlayer) {
					displayName = ((AllPlayLocalPlayer) allPlayPlayer).getDisplayName();
				}

				playerHolder.getDeviceTextView().setText(displayName);
				playerHolder.getDeviceTextView().setTextColor(mContext.getResources().getColor(R.color.allplay_black));
				// Hidden by default; the non-interruptible branch below shows it again for zones
				// that are playing from another source.
				playerHolder.getExternalSourceTextView().setVisibility(View.GONE);
			}

			// Set the image
			setPlayerIcon(allPlayPlayer, playerHolder.getImage());
		}

		// Set the selection state of the item
		if (currentZone == null && allPlayPlayer instanceof AllPlayLocalPlayer) {
			// When no zone is selected, the local player row is shown as the active output.
			playerHolder.setChecked(true);
		} else {
			// For zone rows this is true only when the row's zone equals the current zone; a null
			// current zone leaves every zone row unchecked.
			playerHolder.setChecked(allPlayPlayer.equals(currentZone));
		}

		// If the zone is not interruptible, make it look disabled
		if (zone != null && !zone.isInterruptible()) {
			// Change icon to disabled version
			playerHolder.getImage().setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_allplay_speaker_disabled));

			// If no item is playing, the default content-source string is used for the bracketed
			// label.
			Playlist playlist = zone.getPlaylist();
			MediaItem mediaItem = playlist.getCurrentItem();
			String contentSource = mContext.getString(R.string.allplay_media_content_source);
			if (mediaItem != null)
				contentSource = mediaItem.getContentSource();

			// Group rows have no external-source view, so only single-player rows show the
			// bracketed source name.
			if (playerHolder instanceof PlayerHolder) {
				// Show external source text name
				playerHolder.getExternalSourceTextView().setVisibility(View.VISIBLE);
				playerHolder.getExternalSourceTextView().setText("[" + AllPlayUtils.getExternalSourceDisplayName(contentSource, mContext) + "]");
				playerHolder.getExternalSourceTextView().setTextColor(mContext.getResources().getColor(R.color.allplay_text_disabled));
			}

			// Change device name to disabled
			playerHolder.getDeviceTextView().setTextColor(mContext.getResources().getColor(R.color.allplay_text_disabled));
		}

		// Set on click behavior
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDeviceClickedListener != null) {

					// If the zone is not interruptible, display an AllPlay alert dialog
					if (zone != null && !zone.isInterruptible()) {
						// Same content-source fallback as the row styling, used to name the other
						// source in the alert's title and message.
						Playlist playlist = zone.getPlaylist();
						MediaItem mediaItem = playlist.getCurrentItem();
						String contentSource = mContext.getString(R.string.allplay_media_content_source);
						if (mediaItem != null) {
							contentSource = mediaItem.getContentSource();
						}
						// The alert replaces the zone switch, so a non-interruptible zone can
						// never become current from this list.
						AllPlayAlertDialog dialog = new AllPlayAlertDialog(mContext, mContext.getString(R.string.dialog_interruptible_title,
								AllPlayUtils.getExternalSourceDisplayName(contentSource, mContext)), mContext.getString(R.string.dialog_interruptible_message,
								zone.getDisplayName(), AllPlayUtils.getExternalSourceDisplayName(contentSource, mContext)));
						dialog.show();
					} else {
						// Set the current zone in the controller
						SetCurrentPlayerTask task = new SetCurrentPlayerTask(zone);

						// Execute task
						runTask(task);
					}
				}
			}
		});

		// Returned for both group and device rows; only the instruction row returns earlier.
		return view;
	}

	@Override
	public void onPlayerInputSelectorChanged(Player player, String inputSelector) {
		// Each change that can affect a row's name, grouping, selection or disabled state fetches
		// the zones again through update.
		update();
	}

	@Override
	public void onPlayerInterruptibleChanged(Player player, boolean interruptible) {
		update();
	}

	@Override
	public void onPlayerPartyModeEnabledChanged(Player player, boolean partyModeEnabled) {
		update();
	}

	/**
	 * Rows show neither the volume nor whether volume is enabled, so the two volume callbacks
	 * leave the list as it is.
	 */
	@Override
	public void onPlayerVolumeChanged(Player player) {
		// Ignore
	}

	@Override
	public void onPlayerVolumeEnabledChanged(Player player, boolean volumeEnabled) {
		// Ignore
	}

	@Override
	public void onZoneChanged(Zone zone) {
		update();
	}

	@Override
	public void onZoneCurrentlyPlayingItemChanged() {
		update();
	}

	@Override
	public void onZoneListChanged(List<Zone> zones) {
		// Uses the zones passed to the callback instead of asking the controller again, copied
		// into a new list as update does.
		List<Zone> newZones = new ArrayList<Zone>();
		newZones.addAll(zones);
		updateDataSet(newZones);
	}

	@Override
	public void onZonePlayerStateChanged() {
		update();
	}

	@Override
	protected void setData(List data) {
		// Order matters for getView: index 0 is always the null instruction item, the local player
		// comes next when present, and the zones follow; with local mode on, the first zone is at
		// index 2.
		List<Object> players = new ArrayList<Object>();

		// Add null for the instructions item
		players.add(null);

		// If local player mode is enabled, add internal player
		if (AllPlayControllerInternal.getInstance().haveLocalPlayerMode()) {
			players.add(mLocalPlayer);
		}

		// Add the zones
		players.addAll(data);

		// Replaces the list rather than changing the old one; this method does not itself tell the
		// view that the data changed.
		mPlayers = players;

	}

	/**
	 * Zones get a TV icon when they support video and a speaker icon otherwise; any other item is
	 * cast to the local player and gets an icon by its tablet or phone type.
	 */
	void setPlayerIcon(Object allPlayPlayer, ImageView icon) {
		if (allPlayPlayer instanceof Zone) {
			Zone zone = (Zone) allPlayPlayer;
			if (zone.isVideoSupported()) {
				icon.setImageResource(R.drawable.icon_allplay_tv);
			} else {
				icon.setImageResource(R.drawable.icon_allplay_speaker);
			}
		} else {
			// Local item
			AllPlayLocalPlayer localPlayer = (AllPlayLocalPlayer) allPlayPlayer;
			if (localPlayer.getType() == AllPlayLocalPlayer.TYPE_TABLET) {
				icon.setImageResource(R.drawable.icon_allplay_android_tablet);
			} else {
				icon.setImageResource(R.drawable.icon_allplay_android_phone);
			}
		}
	}
}
