package com.brabeza.activation;

import javax.swing.table.DefaultTableCellRenderer;

/** The item selection dialog's id and number cells, right-aligned. */
@SuppressWarnings("serial") class ItemCellRenderer extends DefaultTableCellRenderer
{
   ItemCellRenderer(ItemSelectionDialog dialog)
   {
      setHorizontalAlignment(RIGHT);
   }
}
