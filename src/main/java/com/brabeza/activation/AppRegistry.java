package com.brabeza.activation;

import java.util.HashSet;
import java.util.Vector;

import com.brabeza.Item2;

/** Applies the item selection dialog's choice of records to the active view. */
public class AppRegistry
{
	static boolean					flag = false;
	private static AppRegistry		instance = null;

	public static AppRegistry getInstance()
	{
		if (null == instance)
		{
			instance = new AppRegistry();
		}
		return (instance);
	}

	/**
	 * Show exactly the selected records in the active view. A live choice and a
	 * confirmed one are shown alike; on cancel the dialog passes the records shown before.
	 * @param selected records to show
	 * @param confirmed whether the dialog was confirmed
	 */
	public void applySelection(Vector<Item2> selected, boolean confirmed)
	{
		ViewHost			view = AppContext.activeView;
		RecordTableModel	model = view.getModel();
		HashSet<String>		ids = new HashSet<String>();

		for (Item2 item : selected)
		{
			ids.add(item.getIdentifier());
		}
		for (int i = 0; i < model.getRowTotal(); i++)
		{
			String		id = model.getRowId(i);

			model.setRecordVisible(id, Boolean.valueOf(ids.contains(id)));
		}
		view.dataChanged();
	}
}
