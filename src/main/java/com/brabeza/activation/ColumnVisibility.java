package com.brabeza.activation;

import java.util.HashMap;
import java.util.LinkedList;

import com.brabeza.Item2;

/**
 * Shown/hidden state of each record, by identifier. Every setter changes the one
 * state (the last one wins); reset goes back to the state the records were added with.
 */
class ColumnVisibility
{
	private LinkedList<String>			order = new LinkedList<String>();
	private HashMap<String,Boolean>		initial = new HashMap<String,Boolean>();
	private HashMap<String,Boolean>		shown = new HashMap<String,Boolean>();

	public void addItem(Item2 item, boolean included)
	{
		order.add(item.getIdentifier());
		initial.put(item.getIdentifier(), Boolean.valueOf(included));
		shown.put(item.getIdentifier(), Boolean.valueOf(included));
	}

	/**
	 * @return whether each record is shown, in the order the records were added
	 */
	public boolean[] getIncludedFlags()
	{
		boolean[]	included = new boolean[order.size()];
		int			i = 0;

		for (String id : order)
		{
			included[i++] = !isExcluded(id);
		}
		return (included);
	}

	// null goes back to the state the record was added with
	public void setVisible(String id, Boolean visible)
	{
		shown.put(id, null == visible ? initial.get(id) : visible);
	}

	public void setFlag(String id, boolean flag)
	{
		shown.put(id, Boolean.valueOf(flag));
	}

	public void hide(String id)
	{
		shown.put(id, Boolean.FALSE);
	}

	public void showAll()
	{
		for (String id : order)
		{
			shown.put(id, Boolean.TRUE);
		}
	}

	public void reset()
	{
		shown.putAll(initial);
	}

	// an identifier never added is not excluded
	public boolean isExcluded(String id)
	{
		return (Boolean.FALSE.equals(shown.get(id)));
	}

	// nothing in the program freezes a record
	public boolean isFrozen(String id)
	{
		return (false);
	}
}
