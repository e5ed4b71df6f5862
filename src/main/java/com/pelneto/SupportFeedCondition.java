package com.pelneto;

import com.pelneto.api.SupportFeed;

/*!
 * \brief Condition that is satisfied when loading the support feed reports success.
 */
public class SupportFeedCondition implements Condition {
	
	private SupportFeed feed;
	
	public SupportFeedCondition(SupportFeed feed)
	{
		this.feed = feed;
	}
	
	@Override
    public boolean isSatisfied() {
	    // The feed is loaded again on every check, and loadSupport's result is the condition.
	    return feed.loadSupport();
    }
	
}
