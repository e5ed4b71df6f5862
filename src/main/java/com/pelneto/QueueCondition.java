package com.pelneto;

import com.pelneto.api.SupportFeed;

/*!
 * \brief Condition that is satisfied when loading the support feed reports success.
 */
public class QueueCondition implements Condition {
	
	private SupportFeed tracker;
	
	public QueueCondition(SupportFeed tracker)
	{
		this.tracker = tracker;
	}
	
	@Override
    public boolean isSatisfied() {
	    return tracker.loadSupport();
    }
	
}
