package com.pelneto;

import java.util.ArrayList;

import com.pelneto.api.NewsFeed;

/*!
 * \brief Condition that is satisfied when loading the feed reports success.
 */
public class PlaylistCondition implements Condition {
	
	private NewsFeed source;
	private ArrayList items;
	
	public PlaylistCondition(NewsFeed source, ArrayList items)
	{
		this.source = source;
		this.items = items;
	}
	
	@Override
    public boolean isSatisfied() {
	    return source.loadNews();
    }
	
}
