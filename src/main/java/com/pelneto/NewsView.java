/*
 * Tab activity that fetches the news feed in the background and lists its items as HTML rows under
 * a banner. initViews creates the feed and calls loadData, which starts a CheckTask only when the
 * network is up; the task reports back through onResult. On success onResult rebuilds the list
 * adapter, and in every case it hides the progress indicator. The scroll position is captured
 * before the adapter is replaced and reapplied afterward, so a refresh keeps the reader's place.
 */
package com.pelneto;

import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelneto.api.NewsFeed;
import com.pelneto.api.NewsItem;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsView extends ProgressActivity {

	private TextView bannerContent;
	
	private NewsFeed newsFeed;
	private ListView newsList;
	private int savedPosition;
	private int savedTop;

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onUriChanged(Uri uri) {

	}
	
	@Override
	public void onResult(Boolean result) {
		
		// A failed fetch leaves the previous list and banner as they were.
		if( result )
			showNews();
		
		hideProgress();
		return;
	}
	
	@Override
	public void initViews() {

		newsFeed = new NewsFeed();
		bannerContent = (TextView) findViewById(R.id.banner_content);
		
		loadData();
	}

	@Override
	public void loadData() { 
		if (NetworkUtils.isNetworkAvailable(this))
		{		
			new CheckTask(this, new NewsFeedCondition(newsFeed, null)).execute();
		}
	}
	
	private void showNews()
	{
		// Reads the position from the list shown by the previous refresh; on the first refresh
		// newsList is still null, so savedPosition and savedTop stay 0 and the list opens at the
		// top.
		saveScrollPosition();
		
		BaseAdapter adapter = buildAdapter();
		if (adapter != null) {
			newsList = (ListView) findViewById(R.id.news_list);
			if (newsList != null) {
				newsList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				bannerContent.setText(newsFeed.getBanner());
				
				restoreScrollPosition();
			}
		}
	}
	
	private BaseAdapter buildAdapter() {
		BaseAdapter adapter = null;
		ArrayList<HashMap<String, CharSequence>> data = new ArrayList<HashMap<String, CharSequence>>();
		
		ArrayList<NewsItem> items = newsFeed.getItems();
		// Null items mean no adapter, so showNews leaves the current list untouched; an empty list
		// still yields an adapter with no rows.
		if (items == null)
			return null;
		
		for (int i = 0; i < items.size(); ++i) {
			HashMap<String, CharSequence> map = new HashMap<String, CharSequence>();
			map.put("news_date", items.get(i).getDate());
			map.put("web_content", items.get(i).getContent());
			data.add(map);
		}
		// The two arrays pair by index: news_date fills R.id.time and web_content fills
		// R.id.web_content.
		String from[] = new String[] { "news_date", "web_content" };
		int to[] = new int[] { R.id.time, R.id.web_content };

		adapter = new HtmlAdapter(this, data, R.layout.news_row, from, to);
		
		return adapter;
	}
	
	public void saveScrollPosition() {
		if (newsList != null) {
			savedPosition = newsList.getFirstVisiblePosition();
			// The first visible row's top is negative when it is partly scrolled off; restoring
			// position 3 with top -40 puts row 3 forty pixels above the list's top edge.
			View v = newsList.getChildAt(0);
			savedTop = 0;
			if (v != null) {
				savedTop = v.getTop();
			}
		}
	}

	public void restoreScrollPosition() {
		newsList.setSelectionFromTop(savedPosition, savedTop);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		initViews();
	}
}
