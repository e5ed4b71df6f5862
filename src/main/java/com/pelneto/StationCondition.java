package com.pelneto;

import com.pelneto.api.SongSearch;

/*!
 * \brief Condition that is satisfied when the search for a key succeeds.
 */
public class StationCondition implements Condition {

	private SongSearch store;
	private String key;
	
	/*!
	 * \brief Constructs the condition that is satisfied when the search for a key succeeds.
	 * \param store Search source that is queried.
	 * \param key Key that is searched for.
	 */
	public StationCondition(SongSearch store, String key)
	{
		this.store = store;
		this.key = key;
	}
	
	@Override
	public boolean isSatisfied() {
		// Runs the search every time it is checked, with no caching.
		return store.search(key);
	}

}
