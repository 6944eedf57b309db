/*
 * Backs the item selection dialog's table with five columns over the dialog's record list. The
 * first column is a tickable Boolean from the dialog's checked array; the others are the
 * identifier and fields 1, 8 and 5 of the record. The row count and each cell read the list afresh
 * through ItemSelectionDialog.getItems, so the checked array needs at least as many entries as
 * that list.
 */
package com.brabeza.activation;

import javax.swing.table.AbstractTableModel;

import com.brabeza.Item2;

/**
 * One row per record of the document: checkbox, id, name, outline level, percent complete.
 * Ticking a row shows the new choice in the view at once.
 */
@SuppressWarnings("serial") class ItemTableModel extends AbstractTableModel
{
   private final ItemSelectionDialog dialog;

   ItemTableModel(ItemSelectionDialog dialog)
   {
      this.dialog = dialog;
   }

   @Override
   public int getRowCount()
   {
      return ItemSelectionDialog.getItems(dialog).size();
   }

   @Override
   public int getColumnCount()
   {
      return 5;
   }

   @Override
   public Class<?> getColumnClass(int column)
   {
      // Reporting Boolean for column 0 makes JTable draw and edit that column as a checkbox.
      return column == 0 ? Boolean.class : Object.class;
   }

   @Override
   public boolean isCellEditable(int row, int column)
   {
      // JTable only calls setValueAt for editable cells, so from the table the Boolean cast below
      // only meets checkbox values.
      return column == 0;
   }

   @Override
   public Object getValueAt(int row, int column)
   {
      Item2 item = (Item2)ItemSelectionDialog.getItems(dialog).get(row);

      switch ( column )
      {
         case 0:
            return dialog.checked[ row ];
         case 1:
            return item.getIdentifier();
         case 2:
            return item.getField(1);
         case 3:
            return item.getField(8);
         default:
            return item.getField(5);
      }
   }

   @Override
   public void setValueAt(Object value, int row, int column)
   {
      dialog.checked[ row ] = (Boolean)value;
      fireTableCellUpdated(row, column);

      // The dialog's selection is written back and then handed to the registry, so each tick takes
      // effect at once.
      ItemSelectionDialog.setSelected(dialog, ItemSelectionDialog.getSelected(dialog));
      AppRegistry.getInstance().applySelection(ItemSelectionDialog.getSelected(dialog), false);
   }
}
