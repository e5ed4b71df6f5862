/*
 * Joins several adapters into one list, with each section preceded by a header row whose title
 * comes from headerAdapter. Sections keep their insertion order in a LinkedHashMap. Each lookup
 * walks the sections and subtracts each section's size, its item count plus one header, until the
 * position falls inside one. Headers use view type 0, and each section's own types are shifted
 * past the types of earlier sections.
 */
package com.pelneto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SectionedAdapter extends BaseAdapter
{
	public final ArrayAdapter headerAdapter;
	/**
	 * Keyed by title, so titles must be unique for getView's header index to match the order of
	 * sections.
	 */
	public final Map sections = new LinkedHashMap();
	
	/**
	 * Maps the header position and the last item position of each section to its title.
	 */
	private Map indices = new LinkedHashMap();
	private int nextPosition = 0;
	
	public SectionedAdapter(Context ctx)
	{
		headerAdapter = new ArrayAdapter(ctx, R.layout.list_header);
	}
	
	public String getSectionTitle(int position)
	{
		// Returns null for positions that are neither a header nor a section's last item.
		return (String) indices.get(position);
	}
	
	public void addSection(String title, Adapter section)
	{
		headerAdapter.add(title);
		sections.put(title, section);

		// For a first section of 3 items, positions 0 and 3 are recorded and nextPosition becomes
		// 4, where the next header goes. Counts are read now, so later changes in a section's size
		// are not reflected.
		indices.put(nextPosition, title);
		indices.put(nextPosition+section.getCount(), title);
		nextPosition = nextPosition + section.getCount() + 1;
	}
	
	public int getCount()
	{
		int total = 0;
		
		for (Iterator it = sections.values().iterator(); it.hasNext();)
		{
			Adapter adapter = (Adapter) it.next();
			total += adapter.getCount() +1;
		}
		
		return total;
	}
	
	public Object getItem(int position)
	{
		for (Iterator it = sections.keySet().iterator(); it.hasNext();)
		{
			Object section = it.next();
			Adapter adapter = (Adapter) sections.get(section);
			int size = adapter.getCount() + 1;
			
			// After the subtraction, position 0 is this section's header, and positions 1 to count
			// map to adapter items 0 to count-1.
			if (position == 0) return section;
			if (position < size) return adapter.getItem(position - 1);
			
			position -= size;
		}
		
		return null;
	}
	
	public long getItemId(int position)
	{
		return position;
	}
	
	public int getItemViewType(int position)
	{
		int type = 1;
		
		for (Iterator it = sections.keySet().iterator(); it.hasNext(); )
		{
			Object section = it.next();
			Adapter adapter = (Adapter) sections.get(section);
			int size = adapter.getCount() + 1;
			
			if (position == 0) return 0;
			// If the first section has 2 view types, type becomes 3 for the second section, so
			// that section's type 0 maps to 3.
			if (position < size) return type + adapter.getItemViewType(position - 1);
			
			position -= size;
			type += adapter.getViewTypeCount();
		}
		
		return -1;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int sectionCount = -1;

		for (Iterator it = sections.keySet().iterator(); it.hasNext();)
		{
			Object section = it.next();
			Adapter adapter = (Adapter) sections.get(section);
			int size = adapter.getCount() + 1;
			sectionCount++;
			// Check if position of the list corresponds to a section's header
			// text.
			if (position == 0)
			{
				try
				{
					// Header views come from headerAdapter, indexed by the section's place in the
					// order.
					return headerAdapter.getView(sectionCount, convertView, parent);	
				}
				catch (OutOfMemoryError err)
				{
					// The error is printed and swallowed, and the walk goes on to later sections
					// instead of returning here.
					err.printStackTrace();
				}
				
			}
			// Check if position of the list corresponds to a section's list
			// view.
			else if (position < size)
			{
				try 
				{
					return adapter.getView(position - 1, convertView, parent);
				}
				catch (OutOfMemoryError err)
				{
					err.printStackTrace();
				}
			}
			
			position -= size;
		}
		
		return null;
	}
	
	public int getViewTypeCount()
	{
		// Starts at 1 to count the header type, matching the offset in getItemViewType.
		int total = 1;
		
		for (Iterator<Adapter> it = sections.values().iterator(); it.hasNext(); )
			total += it.next().getViewTypeCount();
		
		return total;
	}
	
	public boolean isEnabled(int position)
	{
		// Headers (type 0) are disabled; positions past the end give -1 and count as enabled.
		return (getItemViewType(position) != 0);
	}
	
	
	
}
