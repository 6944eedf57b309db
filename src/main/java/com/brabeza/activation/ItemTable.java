package com.brabeza.activation;

import javax.swing.JTable;

/** The records table of the item selection dialog; the dialog gives it its model. */
@SuppressWarnings("serial") class ItemTable extends JTable
{
   ItemTable(ItemSelectionDialog dialog)
   {
      super();
   }
}
