package com.pelneto;

import com.pelneto.api.SongSearch;

/*!
 * \brief Condition that is satisfied when the search in an order succeeds.
 */
public class SongSearchCondition implements Condition {

	private SongSearch store;
	private String order;
	
	/*!
	 * \brief Constructs the condition that is satisfied when the search in an order succeeds.
	 * \param store Search source that is queried.
	 * \param order Order the songs are listed in.
	 */
	public SongSearchCondition(SongSearch store, String order)
	{
		this.store = store;
		// The order is kept as given and passed to search on every check.
		this.order = order;
	}
	
	@Override
	public boolean isSatisfied() {
		// Runs the search every time it is checked, with no caching.
		return store.search(order);
	}

}
