/*
 * Extends SimpleAdapter so that rows get alternating selector backgrounds. When the row layout has
 * a web_content TextView, the adapter shows that entry as parsed HTML with tappable links.
 */
package com.pelneto;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/*!
 * \brief List adapter that renders HTML content in its rows.
 */
public class HtmlAdapter extends SimpleAdapter {
	
	/*!
	 * \brief Constructor
	 */
	public HtmlAdapter(Context context, ArrayList data, int layout,
			String[] from, int[] to) {
		super(context, data, layout, from, to);
	}
	
	/*!
	 * \brief Returns the row view with alternating background and HTML content
	 */
	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		
		// Even positions use the light selector and odd ones the plain selector: rows 0, 2 and 4
		// are light, rows 1 and 3 are not.
		if (position % 2 == 0) {
			view.setBackgroundResource(R.drawable.listselector_light);
		} else {
			view.setBackgroundResource(R.drawable.listselector);
		}
		
		View webContentObject = view.findViewById(R.id.web_content);
		
		if (webContentObject != null) {
			// Each item must be a map holding a web_content entry whenever the layout has that
			// view.
			HashMap<String, String> itemData = (HashMap<String, String>)getItem(position);
			String content = itemData.get("web_content").toString();
			
			((TextView)webContentObject).setText(Html.fromHtml(content));
			((TextView)webContentObject).setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		return view;
	}
}
