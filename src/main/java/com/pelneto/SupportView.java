/*
 * Screen showing a list of support items and a banner from a SupportFeed. onCreate calls
 * initViews, which calls loadData to start a CheckTask. When the task ends, onResult saves the
 * list's scroll position, rebuilds the adapter, restores the position and sets the banner, so a
 * reload keeps the user's place.
 */
package com.pelneto;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelneto.api.SupportFeed;
import com.pelneto.api.SupportItem;

import java.util.ArrayList;
import java.util.HashMap;

public class SupportView extends ProgressActivity {
	ListView supportList;
	private SupportFeed supportInfo;
	/**
	 * The first visible row index and its top offset in pixels, taken by saveScrollPosition.
	 */
	private int savedPosition;
	private int savedTop;
	private TextView bannerText;
	
	private void populateList() {
		BaseAdapter b = buildSupportAdapter();
		if (b != null) {
			supportList = (ListView) this.findViewById(R.id.support_list);
			
			if (supportList != null) {
                supportList.setAdapter(b);
                supportList.setOnItemClickListener(new SupportItemClickListener(this));
                b.notifyDataSetChanged();
                restoreScrollPosition();
                bannerText.setText(supportInfo.getBanner());
            }
		}
	}
	
	/**
	 * Returns null while the feed has no items. support_link is stored in each row, but only
	 * support_content is bound to the layout.
	 */
	private BaseAdapter buildSupportAdapter() {
		ArrayList<HashMap<String,String>> data = new ArrayList<HashMap<String,String>>();
		ArrayList<SupportItem> items = supportInfo.getItems();
		
		if (items == null) {
			return null;
		}
		
		for(int i=0;i<items.size();i++){
			HashMap<String,String> map=new HashMap<String,String>();
			map.put("support_content", items.get(i).getContent());
			map.put("support_link", items.get(i).getLink());
			data.add(map);
		}
		
		HtmlAdapter myAdapter = new HtmlAdapter(this,data,R.layout.support_row,new String[]{"support_content"}, new int[]{R.id.content});
		return myAdapter;
	}
	
	@Override
	public void onResult(Boolean result) {
		if (result) {
            saveScrollPosition();
            populateList();
        }
        // Progress is hidden whatever the result.
        hideProgress();
	}

	@Override
	public void initViews() {
		supportInfo = new SupportFeed();
		bannerText = (TextView) findViewById(R.id.banner_content);
		loadData();
	}

	@Override
	public void loadData() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			new CheckTask(this,new SupportFeedCondition(supportInfo)).execute();
		}
	}

	/**
	 * The first visible child's top is negative when that row is partly scrolled off. For example,
	 * row 4 with its top 12 pixels above the list gives setSelectionFromTop(4, -12) on restore.
	 */
	public void saveScrollPosition() {
		if (supportList != null){
			savedPosition = supportList.getFirstVisiblePosition();
			View suppView = supportList.getChildAt(0);
	
			savedTop = 0;
	
			if (suppView != null) {
				savedTop = suppView.getTop();
			}
		}
	}
	
	/**
	 * Needs supportList to be non-null; populateList calls this only after checking it.
	 */
	public void restoreScrollPosition() {
		supportList.setSelectionFromTop(savedPosition, savedTop);
	}
	
	/**
	 * Overrides without calling super, so the activity's default saving of view state does not
	 * happen.
	 */
	protected void onSaveInstanceState(Bundle outState) {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.support);
		initViews();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
}
