package com.brabeza.activation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

import com.brabeza.Alignment;
import com.brabeza.Amount;
import com.brabeza.Category;
import com.brabeza.ColumnSpec;
import com.brabeza.ColumnType;
import com.brabeza.Columns;
import com.brabeza.DurationCell;
import com.brabeza.Item2;
import com.brabeza.Kind;
import com.brabeza.ListItem;
import com.brabeza.ListValue;
import com.brabeza.Settings2;

/**
 * Stores the records and provides the ability to determine filtered status and
 * entities associated with each item. Column widths are scaled down when the
 * condensed startup mode is active.
 */
public class RecordTableModel extends AbstractTableModel
			implements TableColumnModelListener, TableListener
{
	private ColumnVisibility		columnVisibility = null;
	private Vector<Item2>			rows = null;
	private int						rowCount;
	/**
	 * Flag to indicate that the view needs to be rebuilt.
	 */
	private boolean					dirty;
	/**
	 * Rows which should be highlighted for the indexes.
	 * This is based on the model.
	 */
	protected Vector<Integer>		highlightedRows = null;

	/**
	 * Inclusion flag for each model row.
	 */
	private boolean[] 				includedFlags;
	/**
	 * Mapping between the model index and the view index.
	 * The value stored represents the row index in the model
	 * that corresponds to the view row specified with the index.
	 */
	private int[]					viewToModel;
	/**
	 * Provide map of record IDs to model index for fast
	 * access from an 'id'.
	 */
	private HashMap<Integer,Integer> indexById;
	private Vector<ColumnSpec>		columns = null;
	/**
	 * Hook to provide a method to notify the UI
	 * that a view change has been applied.
	 */
	private ViewHost				listener = null;
	static final String				trueLabel;
	static final String				falseLabel;
	private int						selectedRow = -1;

	static {
		trueLabel = StringDecoder
				.getLocalized(decodeString(decodeChars("")));
		falseLabel = StringDecoder
				.getLocalized(decodeString(decodeChars("")));
	}

	public RecordTableModel()
	{
		listener = null;
		rows = new Vector<Item2>();
		initColumns();
	}
	
	public void initColumns()
	{
		//----------------------------------------------------------
		//-- initial column content setup
		int			column;

		//-- set up the column definitions
		columns = new Vector<ColumnSpec>(Columns.COUNT);

		for (column = 0; column < Columns.COUNT; column++)
		{
			Alignment	align = Alignment.RIGHT;
			int			width = 60;

			switch (column)
			{
				case 0:
					width = 25;
					break;

				case 1:
					align = Alignment.LEFT;
					width = 280;
					break;

				case 6:
					align = Alignment.LEFT;
					width = 210;
					break;

				case 150:
				case 151:
				case 152:
				case 153:
				case 154:
				case 155:
				case 156:
				case 157:
				case 158:
				case 159:
				case 160:
				case 161:
				case 162:
				case 163:
				case 164:
				case 165:
				case 166:
				case 167:
				case 168:
				case 169:
				case 170:
				case 171:
				case 172:
				case 173:
				case 174:
				case 175:
				case 176:
				case 177:
				case 178:
				case 179:
				case 184:
					align = Alignment.LEFT;
					width = 150;
					break;
			}
			if (StringUtils.getStartupMode()==1)
			{
				// rescale to a smaller width
				width = (int)StringUtils.scaled(width);
			}
			columns.add(new ColumnSpec(column, align, width));
		}
	}

	/**
	 * Rebuild the view mapping. This must be called if
	 * any record has to change the context, or any of the
	 * display columns change.
	 */
	public void rebuildView()
	{
		int		i;
		int		j;
		int[]	visibleRows;

		// get the record visibility flags.
		includedFlags = columnVisibility.getIncludedFlags();
		visibleRows = new int[includedFlags.length];
		i = 0;
		for (j = 0; j < includedFlags.length; j++)
		{
			if (includedFlags[j]) {
				visibleRows[i++] = j;
			}
		}
		rowCount = i;

		viewToModel = new int[rowCount];
		System.arraycopy(visibleRows, 0, viewToModel, 0, rowCount);
		dirty = false;
	}
	
	/**
	 * Obtain the record count, which is the number of
	 * records in the view.
	 */
	@Override
    public int getRowCount()
	{
		if (dirty)
		{
			rebuildView();
		}

		return rowCount;
	}
	
    @Override
    public int getColumnCount()
	{
		return (columns.size());
	}

	@Override
    public String getColumnName(int col)
	{
		ColumnSpec		column = getColumn(col);

		return (column.getName());
	}

	/**
	 * Obtain a report column for the index provided.
	 * @param index index of column
	 * @return the column
	 */
	public ColumnSpec getColumn(int index)
	{
		return (columns.elementAt(index));
	}

	@Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return(false);
	}
	
	@Override
    public Object getValueAt(int rowIndex, int columnIndex)
	{
		Object			formattedValue = "";

		if (dirty)
		{
			rebuildView();
		}

		if (rowIndex >= 0 && rowIndex < viewToModel.length &&
			columnIndex >= 0 && columnIndex < columns.size())
		{
			//-- model uses base columns
			int		modelRow = viewToModel[rowIndex];
			ColumnSpec column = getColumn(columnIndex);
			formattedValue = valueAt(modelRow, column.getIndex());
		}

		return(formattedValue);
	}

	/**
	 * Obtain the raw value for a specified field in a record
	 * @param rowIndex index of row
	 * @param columnIndex column index in row
	 * @return the field content, which may be an Object
	 */
	public Object valueAt(int rowIndex, int columnIndex)
	{
		Object			formattedValue = "";

		if (rowIndex >= 0 && rowIndex < rows.size())
		{
			formattedValue = formatValue(columnIndex,
								rows.elementAt(rowIndex));
		}

		return(formattedValue);
	}

	/**
	 * Obtain the row (record) identifier for the row
	 * @param rowIndex index of row
	 * @return the identifier
	 */
	public String getRowId(int rowIndex)
	{
		String			recordId = "";

		if (rowIndex >= 0 && rowIndex < rows.size())
		{
			recordId = rows.elementAt(rowIndex).getIdentifier();
		}

		return(recordId);
	}

	/**
	 * Obtain a formatted value for the record
	 * @param modelCol column of value
	 * @param record record
	 * @return value or placeholder if not populated
	 */
	private Object formatValue(int modelCol, Item2 record)
	{
		Object			value = null;

		if (modelCol < Columns.COUNT)
		{
			if (Columns.get(modelCol).getType() == ColumnType.DURATION)
			{
				value = new DurationCell((Amount)record.getField(modelCol));
			}
			else
			{
				switch (modelCol)
				{
					case 1:
					case 6:
					{
						// handle known strings
						value = (String)record.getField(modelCol);
						if (null == value)
						{
							value = "";
						}
						break;
					}
	
					case 7:
					case 11:
					case 60:
					case 61:
					case 74:
					case 75:
					case 76:
					case 77:
					case 78:
					case 79:
					case 80:
					case 81:
					case 82:
					case 83:
					case 84:
					case 85:
					case 86:
					case 87:
					case 88:
					case 89:
					case 90:
					case 91:
					case 92:
					case 93:
					case 94:
					case 95:
					case 96:
					case 139:
					case 189:
					case 191:
					{
						//-- handle boolean flags
						value = Boolean.TRUE.equals(record.getField(modelCol))?
								trueLabel : falseLabel;
						break;
					}

					case 25:
					{
						Category		cat;

						cat = (Category)record.getField(modelCol);
						if (null == cat)
						{
							value = "";
						}
						else
						{
							switch (cat)
							{
								case INFO:
								{
									value = StringDecoder
										.getLocalized(stringTable[10]);
									break;
								}
								case WARNING:
								{
									value = StringDecoder
										.getLocalized(stringTable[5]);
									break;
								}
								case ERROR:
								{
									value = StringDecoder
										.getLocalized(stringTable[8]);
									break;
								}
								case PASSWORD:
								{
									value = StringDecoder
										.getLocalized(stringTable[4]);
									break;
								}
								case SIGNATURE:
								{
									value = StringDecoder
										.getLocalized(stringTable[12]);
									break;
								}
								case ENCRYPTION:
								{
									value = StringDecoder
										.getLocalized(stringTable[13]);
									break;
								}
								case DECRYPTION:
								{
									value = StringDecoder
										.getLocalized(stringTable[11]);
									break;
								}
								case COPYRIGHT:
								{
									value = StringDecoder
										.getLocalized(stringTable[9]);
									break;
								}
								default:
								{
									value = "";
									break;
								}
							}
						}
						break;
					}
	
					case 180:
					{
						Kind		kind;
	
						kind = (Kind)record.getField(modelCol);
	
						switch (kind)
						{
							case SIGN:
							{
								value = StringDecoder
										.getLocalized(stringTable[3]);
								break;
							}
							case ENCRYPT:
							{
								value = StringDecoder
										.getLocalized(stringTable[1]);
								break;
							}
							default:
							{
								value = StringDecoder
										.getLocalized(stringTable[2]);
								break;
							}
						}
						break;
					}
	
					case 182:
					{
						String			addrList;
	
						// fall back to field 10 when not set
						addrList = (String)record.getField(modelCol);
						if (null == addrList)
						{
							addrList = (String)record.getField(10);
						}
						value = addrList;
						break;
					}
	
					case 185:
					{
						String		fileName;
	
						fileName = (String)record.getField(modelCol);
						if (null != fileName && fileName.length() > 0)
						{
							if (fileName.equals(stringTable[6]))
							{
								fileName = null;
							}
							else
							{
								StringBuffer sb = new StringBuffer(fileName);
	
								// strip the leading prefix
								int			posn;
	
								posn = sb.indexOf(stringTable[6]);
								if (0 == posn)
								{
									sb.delete(posn, stringTable[6].length());
								}
								// remove trailing delimiter
								if (fileName.endsWith(""))
								{
									sb.deleteCharAt(sb.length()-1);
								}
								fileName = sb.toString();
							}
						}
						value = fileName;
						break;
					}
	
					case 186:
					{
						String		fileName;
						String		fileInContent;
	
						fileInContent = (String)record.getField(modelCol);
						if (null == fileInContent || fileInContent.length() < 1 ||
								fileInContent.equals(stringTable[6]))
						{
							// get the file name instead since no content
							// specified
							fileName = (String)getCell(record, 185);
							fileInContent = null;
							if (null != fileName && fileName.length() >= 1 &&
									!fileName.equals(stringTable[6]))
							{
								fileInContent = fileName;
							}
						}
	
						value = fileInContent;
						break;
					}
	
					case 188:
					{
						LinkedList<Integer>	referencedIds;
	
						// look up each referenced record and join their first fields
						referencedIds = record.getReferencedIds();
						if (null == referencedIds || referencedIds.size() == 0)
						{
							value = "";
						}
						else
						{
							String			addrList = "";
							Item2			addrRecord;
	
							for (Integer i : referencedIds)
							{
								addrRecord = AppContext.getInstance().findRecord(i);
								if (addrRecord != null)
								{
									addrList += addrRecord.getField(0)+"";
								}
	
							}
							// trim last separator
							if (addrList.length() > 1)
							{
								addrList = addrList.substring(0,addrList.length()-1);
							}
							value = addrList;
						}
						break;
					}
	
					case 9:
					{
						ListValue		attList;
	
						attList = (ListValue)record.getField(9);
						value = "";
						if (null != attList)
						{
							String			addrList = "";
							ListItem		item;
							Item2			addrRecord;
	
							Iterator<ListItem> li = attList.getItems().iterator();
							while (li.hasNext())
							{
								item = li.next();
	
								addrRecord = item.getRecord();
	
								addrList += addrRecord.getField(0);
								addrList += "";
	
							}
							// trim last separator
							if (addrList.length() > 1)
							{
								addrList = addrList.substring(0,addrList.length()-1);
							}
							value = addrList;
						}
						break;
					}

					case 190:
					{
						value = null;
						break;
					}

					default:
					{
						//-- handle known strings
						value = record.getField(modelCol);
						break;
					}
				}
			}
		}
		else
		{
			ErrorLog.error(StringDecoder.getLocalized(
					stringTable[7]));
			value = "";
		}
	
		return(value);
	}

	public boolean hasContent(int iRow, int whichCell)
	{
		boolean			present = false;
		String			valueStr = null;

		Object value = null;
		try
		{
			value = valueAt(iRow, whichCell);
			if (value != null)
			{
				valueStr = (String)value;
			}
		}
		catch (ClassCastException ctex)
		{
			ErrorLog.error(stringTable[14]+
					value);
		}
		
		if (null != valueStr)
		{
    		if (StringDecoder.isYes(valueStr))
    		{
    			present = true;
    		}
		}

		return(present);
	}

	/**
	 * Load the model content from the active context.
	 * 
	 * @param settings config settings
	 * @throws OutOfMemoryError low memory
	 * @throws Exception any error
	 */
	public void load(Settings2 settings)
			throws OutOfMemoryError, Exception
	{
		loadWithProgress(settings, false, null);
	}
	
	/**
	 * Load the model for the active context. The records are obtained
	 * from the active context.
	 * 
	 * @param settings configuration setting
	 * @param abbreviatedLoad when true, the sizer is not notified
	 * @param sizer optional sizer that may be notified of load progress
	 * @throws OutOfMemoryError
	 * @throws Exception
	 */
	public void loadWithProgress(Settings2 settings,
			boolean abbreviatedLoad,
			Filterable sizer)
			throws OutOfMemoryError, Exception
	{
    	int		totalRows = 0;
    	
        try
        {
           LinkedList<Item2>	itemList = AppContext.getInstance().getRecords();

           if (0 == itemList.size())
           {
        	   return;
           }
           
           // remove the record with id 0 in case it was returned.
           for (Item2 contextItem : itemList)
           {
        	   if ((Integer)contextItem.getField(0) == 0)
        	   {
        		   itemList.remove(contextItem);
        		   break;
        	   }
           }
        	
       		highlightedRows = new Vector<Integer>();
       		listener = AppContext.activeView;
           rows = new Vector<Item2>(itemList.size());
    		columnVisibility = new ColumnVisibility();
    		includedFlags = new boolean[itemList.size()];
    		viewToModel = new int[itemList.size()];
    		indexById = new HashMap<Integer,Integer>(itemList.size());

        	int				currRecordId = 0;
        	Boolean			highlighted;

        	rowCount = 0;
        	for (Item2 item : itemList)
        	{
    			highlighted = (Boolean)item.getField(7);
        		if (null != highlighted && highlighted)
    			{
    				highlightedRows.add(rowCount);
    			}
    			// mark whether item is visible
    			columnVisibility.addItem(item, item.getIncluded().booleanValue());
                rows.add(item);
                currRecordId = Math.max(currRecordId, (Integer)item.getField(0));
                includedFlags[rowCount] = true; // assume true until rebuild
                viewToModel[rowCount] = rowCount;     // default map is 1:1 in order
                indexById.put(item.getId(), rowCount);
                totalRows = Math.max(totalRows,
                        (Integer)item.getField(8));
                ++rowCount;
        	}
    		dirty = false;
       }
       catch (Exception e2)
       {
    	   ErrorLog.error(RecordTableModel.stringTable[15]+ e2.getMessage());
    	   e2.printStackTrace();
    	   throw e2;
       }

       if (!abbreviatedLoad && sizer != null)
       {
    	   sizer.populateLevels(totalRows);
       }

	}

	/**
	 * Set the visibility of a record.
	 * @param id identifier of record
	 * @param visible whether visible or not
	 */
	public void setRecordVisible(
			String id, Boolean visible)
	{
		columnVisibility.setVisible(id, visible);
   		markDirty();
	}
	
    /**
     * Tests whether the record identified by the given unique ID is visible.
     * @param id identifier of record
	 * @return whether visible
     */
    public boolean isIncluded(Integer id)
	{
    	boolean		included = false;
    	int			index = indexOfId(id);		//-- store in model format

    	if (index > -1 && index < includedFlags.length)
    	{
    		included = includedFlags[index];
    	}
    	return (included);
	}
	
	/**
	 * Find the record (row) identified by id.
	 * @param id identifier to locate
	 * @return item or null if not found.
	 */
	public Item2 findRow(String id)
	{
		Item2		match = null;

		for (Item2 item : rows)
		{
			if (id.equals(item.getIdentifier()))
			{
				match = item;
				break;
			}
		}

		return (match);
	}

    /**
     * Provide the model index based on the record ID. This can
     * be used to access the data in the un-mapped model.
     * @param id
     * @return index of item in model, or -1 if not found. 
     */
    public int indexOfId(Integer id)
    {
    	int		index = -1;
    	Integer	indexObj = indexById.get(id);
    	
    	if (null != indexObj)
    	{
    		index = indexObj.intValue();
    	}
    	
    	return(index);
    }

	/**
	 * Map a view index to a model index
	 * @param index index in view
	 * @return corresponding index in model
	 */
	public int modelRow(int index)
	{
		int		modelIndex = index;
		
		if (modelIndex < 0)
		{
			modelIndex = 0;
		}
		if (dirty)
		{
			rebuildView();
		}
		
		return(viewToModel[modelIndex]);
	}

	/**
	 * Obtain the item (row) specified by the model index.
	 * 
	 * @param index index in model
	 * @return row
	 */
	public Item2 rowAt(int index)
	{
		return (rows.elementAt(index));
	}
	
	/**
	 * Obtain the record identifier from the view row
	 * @param index row index
	 * @return identifier or 1 (garbage) if no id
	 */
	public Integer idAt(int index)
	{
		Integer		id = 1;		// junk id which is not a context record id
		int			modelIndex;
		
		modelIndex = modelRow(index);
		if (rows.size() > modelIndex)
		{
			Item2		item = rows.elementAt(modelIndex);
			if (null != item)
			{
				id = item.getId();
			}
		}
		
		return(id);
	}
	
	private void markDirty()
    {
        dirty = true;

        // Note:
        //  Provide a mechanism to notify the UI when
        //  the table has been updated but the view
        //  has not yet been recalculated.
        if (null != listener)
        {
        	listener.getViewState().setChanged(true);
        }
    }

	public void resetVisibility()
	{
		if (columnVisibility != null)
		{
			columnVisibility.reset();
			markDirty();
		}
	}

	public void showAllRecords()
	{
		if (columnVisibility != null)
		{
			columnVisibility.showAll();
			markDirty();
		}
	}

	public void hideRecord(String id)
	{
		if (id != null)
		{
			columnVisibility.hide(id);
		}
		markDirty();
	}

	public void setRecordVisibleFlag(String id, boolean flag)
	{
		if (id != null)
			columnVisibility.setFlag(id, flag);
		markDirty();
	}

	/**
	 * Determine whether the record at the model index
	 * should be included in the view.
	 * @param index model index to check
	 * @return true if the record should be included in view
	 */
	public boolean isRowVisible(int index)
	{
		String		contextName = rowAt(index).getIdentifier();

		return(!columnVisibility.isExcluded(contextName));
	}

    public boolean isRecordIncluded(Item2 item)
    {
        int         index = indexOfId(item.getId());
        return (isRowVisible(index));
    }

	/**
	 * Determine whether the record at index specified
	 * should have scrolling locked for the row.
	 * @param index model index
	 * @return true if the row should be frozen
	 */
	public boolean isRowFrozen(int index)
	{
		String		contextName = rowAt(index).getIdentifier();

		return(columnVisibility.isFrozen(contextName));
	}
	
	/** get the total number of rows.
	 * @return total row count */
	public int getRowTotal()
	{
		return (rows.size());
	}

    /**
     * Notifies the listener that a column was moved.
     * @param e
     */
    @Override
    public void columnMoved(TableColumnModelEvent e)
    {
        if (null != listener)
        {
        	listener.setLayoutChanged(true);
        }
    }

    @Override
    public void columnAdded(TableColumnModelEvent e)
    {
   }

    @Override
    public void columnRemoved(TableColumnModelEvent e)
    {
   }

    @Override
    public void columnMarginChanged(ChangeEvent e)
    {
   }

    @Override
    public void columnSelectionChanged(ListSelectionEvent e)
    {
    }

    public ListValue getDetails(int index)
	{
		ListValue		list = null;
		Item2			record;

		record = rows.elementAt(index);
		if (null != record)
		{
			list = (ListValue)record.getField(9);
		}
		return (list);
	}

    /**
     * Select the row containing the selected item.
     * @param item item to select
     */
    @Override
    public void select(Object item)
    {
		if (item instanceof Item2)
		{
			Item2	row = (Item2)item;
			int		idx = -1;

			idx = rows.indexOf(row);
			if (idx > -1)
			{
				this.selectedRow = idx;
			}
			else
			{
				ErrorLog.warning(stringTable[0]);
			}
		}
    }

    public void setSelectedRow(int index)
    {
    	if (index > -1)
    	{
    		this.selectedRow = index;
    	}
    }

    public int getSelectedRow()
    {
    	return(selectedRow);
    }
    
    public Item2 getSelectedRecord()
    {
    	Item2 			item = null;
    	if (selectedRow > -1)
		{
			item = rows.elementAt(selectedRow);
		}
    	return		item;
    }
    
	/**
	 * Obtain the next record from the current index. If the
	 * index reaches the end of the current records, the last record
	 * is returned.
	 * @return Item2 new selection
	 */
	public Item2	nextRecord()
	{
		Item2		item = null;

		int			pos = viewIndexOf(selectedRow);
		if (pos != -1)
		{
			if (++pos < viewToModel.length)
			{
				setSelectedRow(modelRow(pos));
			}
			else
			{
				--pos;
			}
			item = rows.elementAt(viewToModel[pos]);
		}
		else
		{
			setSelectedRow(++selectedRow);
			item = rows.elementAt(selectedRow);
		}

		return (item);
	}
	
	/**
	 * Obtain the previous record from the current index. If the
	 * index reaches the start of the current records, the first record
	 * is returned.
	 * @return Item2 new selection
	 */
	public Item2		previousRecord()
	{
		Item2		item = null;

		int			pos = viewIndexOf(selectedRow);
		if (pos != -1)
		{
			if (--pos > -1)
			{
				setSelectedRow(modelRow(pos));
			}
			else
			{
				++pos;
			}
			item = rows.elementAt(viewToModel[pos]);
		}
		else
		{
			setSelectedRow(Math.max(selectedRow - 1, 0));
			item = rows.elementAt(selectedRow);
		}

		return (item);
	}
    
    /**
     * @return true
     */
    public boolean isSortable()
    {
    	return (true);
    }

	/**
	 * Find the position of a model index in the view. This can
	 * be used in navigation
	 * @param index model index
	 * @return position of item in view, or -1 if not in the view
	 */
	public int	viewIndexOf(int index)
	{
		int		i;
		int		pos = -1;
		for (i = 0; i < viewToModel.length; i++)
		{
			if (index == viewToModel[i])
			{
				pos = i;
				break;
			}
		}

		return (pos);
	}

	/**
	 * Obtain the current position in the view.
	 * @return view index
	 */
	public int	selectedViewIndex()
	{
		return(viewIndexOf(selectedRow));
	}

	/**
	 * Obtain the content of an Item2 cell.
	 * @param r row
	 * @param column column number
	 * @return content of the cell, or null if there is
	 * no content for the specified cell.
	 */
	public Object	getCell(Item2 r, int column)
	{
		return(r.getField(column));
	}

	/**
	 * Provide an accessor to assist with rendering of highlight.
	 * 
	 * @param row
	 * @return true if the row is highlighted
	 */
	public boolean isHighlighted(int row)
	{
		return (highlightedRows != null && highlightedRows.contains(row));
	}

    /**
     * Creates a clone of this model.
     * @return a clone of this model.
     */
    @Override
    protected Object clone()
        throws CloneNotSupportedException
    {
        RecordTableModel        em = null;

        Object      clonedModel = super.clone();

        if (clonedModel instanceof RecordTableModel)
        {
            em = (RecordTableModel)clonedModel;
        }
        return(em);
    }

    /**
     * Decoded string constants used by this model.
     */
    private static final String[]	stringTable =
    {
    		decodeString(decodeChars("")),
    		decodeString(decodeChars("")),
    		decodeString(decodeChars("")),
    		decodeString(decodeChars("")),
    		decodeString(decodeChars("")),
    		decodeString(decodeChars("")),
    		decodeString(decodeChars("")),
    		decodeString(decodeChars("")),
    		decodeString(decodeChars("")),
    		decodeString(decodeChars("")),
    		decodeString(decodeChars("")),
    		decodeString(decodeChars("")),
    		decodeString(decodeChars("")),
    		decodeString(decodeChars("")),
    		decodeString(decodeChars("")),
    		decodeString(decodeChars("")),
    };

    /** Mask applied to the first character of single-character strings. */
    private static final int	ENCODE_MASK = 0x2d;

    /**
     * Decode an encoded character array.
     * @param encodedString string to decode
     * @return character array
     */
    private static char[]	decodeChars(String encodedString)
    {
    	char[]			charsIn;
    	
    	charsIn = encodedString.toCharArray();
    	if (charsIn.length == 1)
    	{
    		charsIn[0] ^= ENCODE_MASK;
    	}

    	return(charsIn);
    }
    
    /**
     * Decode a character array to create the string.
     * @param charsIn character array to decode
     * @return String
     */
    private static String	decodeString(char[] charsIn)
	    {
    		String			val;
    		int				i;
    		int				mask;
    		char[]			charsOut;
    		
    		charsOut = charsIn;
    		
    		i = 0;
    		while (i < charsOut.length)
    		{
    			// the mask cycles with the character position
    			switch (i % 5)
    			{
    				case 0:
    					mask = 89;
    					break;
    				case 1:
    					mask = 11;
    					break;
    				case 2:
    					mask = 102;
    					break;
    				case 3:
    					mask = 103;
    					break;
    				default:
    					mask = 45;
    					break;
    			}
    			charsOut[i] ^= mask;
    			i++;
    		}
    		val = new String(charsOut).intern();
    		
    		return(val);
	    }

}
