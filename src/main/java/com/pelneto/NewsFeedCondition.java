package com.pelneto;

import java.util.ArrayList;

import com.pelneto.api.NewsFeed;

/*!
 * \brief Condition that is satisfied when loading the news feed reports success.
 */
public class NewsFeedCondition implements Condition {
	
	private NewsFeed source;
	private ArrayList items;
	
	public NewsFeedCondition(NewsFeed source, ArrayList items)
	{
		this.source = source;
		this.items = items;
	}
	
	@Override
    public boolean isSatisfied() {
	    // The feed is loaded again on every check, and loadNews's result is the condition.
	    return source.loadNews();
    }
	
}
