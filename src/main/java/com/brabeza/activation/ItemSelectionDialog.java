/*
 * Modal Swing dialog that lets the user tick which of the application's records are selected.
 * showDialog loads the records and ticks each one the caller's vector already holds. It then
 * installs the table model and column layout, and blocks in setVisible until the dialog is hidden.
 * The checked array is shared state: tableChanged copies checkbox edits into it, and the
 * select-all, select-none and select-default labels overwrite it before collectChecked rebuilds
 * the caller's vector and hands it to applySelection with false. Confirm passes that vector with
 * true, while cancel or closing the window reapplies a copy taken at open time.
 */
package com.brabeza.activation;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import com.brabeza.Item2;

@SuppressWarnings("serial") public class ItemSelectionDialog extends JDialog
   implements TableModelListener, MouseListener, WindowListener
{
   /**
    * Instance fields can read strings although it is declared further down, because static fields
    * are initialized before any instance exists.
    */
   private String confirmText = StringDecoder.getLocalized(strings[8]);
   private String cancelText = StringDecoder.getLocalized(strings[7]);

   /**
    * Same vector object the caller passed to showDialog, so collectChecked edits the caller's data
    * in place; null once confirm or cancel has run.
    */
   private Vector<Item2> selected = null;
   /**
    * Records from AppContext, in the same order as the table rows and the checked array.
    */
   private LinkedList<Item2> items = null;

   ItemTableModel model = null;
   JTable table = null;
   JScrollPane scrollPane = null;

   /**
    * One slot per record in items, true where that row is ticked; written by tableChanged and the
    * three link labels.
    */
   Boolean[] checked = null;

   /**
    * mouseClicked compares the clicked label's text with these values to tell the three links
    * apart.
    */
   private static final String selectAllLabel = StringDecoder.getLocalized(xorString( xorChars("") ) );
   private static final String selectNoneLabel = StringDecoder.getLocalized(xorString( xorChars("") ));
   private static final String selectDefaultLabel = StringDecoder.getLocalized( xorString( xorChars("") ) );

   /**
    * Copy of the selection taken when the dialog opens, reapplied by cancel to undo changes made
    * while it was shown.
    */
   private Vector<Item2> original;

   /**
    * Indices 0 to 4 are column headers, 5 the caption, 6 and 9 content-pane constraints, 7 and 8
    * the cancel and confirm texts.
    */
   private static final String[] strings = {
      xorString( xorChars("") ),
      xorString( xorChars("") ),
      xorString( xorChars("") ),
      xorString( xorChars("") ),
      xorString( xorChars("") ),
      xorString( xorChars("") ),
      xorString( xorChars("") ),
      xorString( xorChars("") ),
      xorString( xorChars("") ),
      xorString( xorChars("") )
   };

   public ItemSelectionDialog()
   {
      // The main frame is the owner, which setLocationRelativeTo in showDialog uses to centre the
      // dialog.
      super(AppContext.mainFrame);

      // Modal, so setVisible(true) in showDialog blocks the caller until confirm or cancel hides
      // the dialog.
      setModal(true); setResizable(false);
      // The 600 by 500 base size goes through StringUtils.scaled so it follows the display scale.
      setSize((int)StringUtils.scaled(600.0F), (int)StringUtils.scaled(500.0F));

      JLabel label = new JLabel(StringDecoder.getLocalized(strings[5]));
      JLabel selectAll = new JLabel(selectAllLabel);
      JLabel selectNone = new JLabel(selectNoneLabel);
      JLabel selectDefault = new JLabel(selectDefaultLabel);

      Font linkFont = new Font(StringUtils.getFont().getName(), Font.BOLD, StringUtils.getFont().getSize());
      // Labels act as links: bold blue text, with this dialog's mouseClicked as the click handler.
      selectAll.setFont(linkFont); selectAll.setForeground(Color.blue); selectAll.addMouseListener(this);
      selectNone.setFont(linkFont); selectNone.setForeground(Color.blue); selectNone.addMouseListener(this);
      selectDefault.setFont(linkFont); selectDefault.setForeground(Color.blue); selectDefault.addMouseListener(this);

      JPanel panel = new JPanel(); panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
      panel.setBorder(BorderFactory.createEmptyBorder(0,10,10,10)); panel.add(Box.createHorizontalGlue());

      // Routes the close box to windowClosing, which cancels.
      addWindowListener(this);

      Action conf = new ConfirmAction(this, confirmText);
      Action canc = new CancelAction(this, cancelText);

      JButton confirm = new JButton(conf);
      JButton cancel = new JButton(canc);

      panel.add(label); panel.add(Box.createRigidArea(new Dimension(10,0))); panel.add(selectAll); panel.add(Box.createRigidArea(new Dimension(5,0)));
      panel.add(selectNone); panel.add(Box.createRigidArea(new Dimension(5,0))); panel.add(selectDefault);
      panel.add(Box.createRigidArea(new Dimension(100,0))); panel.add(confirm); panel.add(Box.createRigidArea(new Dimension(10,0))); 
      panel.add(cancel);

      Container cp = getContentPane();
      // a box layout takes the blank constraint names used below, which a border layout refuses
      cp.setLayout(new BoxLayout(cp, BoxLayout.PAGE_AXIS));

      table = new ItemTable(this);

      scrollPane = new JScrollPane(table);

      // The 420 pixel height is multiplied by the display scale, like the dialog size.
      Dimension size = new Dimension(100, (int)(420*StringUtils.getScale()));

      scrollPane.setPreferredSize(size);

      cp.add(scrollPane, strings[6]);
      cp.add(panel, strings[9]);

      // Pressing Enter in the dialog fires the confirm button.
      JRootPane rootPane = getRootPane(); rootPane.setDefaultButton(confirm);

      scrollPane.revalidate(); scrollPane.repaint();
      // callCount is checked at the end of showDialog to decide whether the flag is toggled.
      if (AppRegistry.flag) {
         AppContext.callCount++;
      }
   }

   /**
    * Fills the table for the given selection and shows the dialog, returning only after it is
    * hidden. shown is kept and edited in place, not copied.
    */
   void showDialog(Vector<Item2> shown)
   {
      // Read once; while it is set, each loop below exits on its first pass, skipping model setup,
      // the rest of the column layout and the call that shows the dialog.
      boolean flag = AppRegistry.flag;

      model = new ItemTableModel(this);

      TableColumn tc0 = new TableColumn(0, 30); // 0: checkbox
      TableColumn tc1 = new TableColumn(0, 20); // 1: item id
      TableColumn tc2 = new TableColumn(0, 330);
      TableColumn tc3 = new TableColumn(0, 60);
      TableColumn tc4 = new TableColumn(0, 60);

      table.addColumn(tc0);
      table.addColumn(tc1);
      table.addColumn(tc2);
      table.addColumn(tc3);
      table.addColumn(tc4);

      // Snapshot for cancel; Vector.clone is shallow, so it holds the same Item2 objects.
      original = (Vector<Item2>)shown.clone();

      selected = shown;
      items = AppContext.getInstance().getRecords();
      // The array length follows the record count, and each slot starts true exactly when the
      // caller's vector contains that record, compared with equals.
      checked = new Boolean[items.size()];

      setup:
      {
         for (int i = 0; i < checked.length; i++) {
            checked[ i ] = Boolean.valueOf(selected.contains(items.get(i)));
            if (flag) {
              break setup;
            }
         }

         table.setModel(model);
         // Registered so checkbox edits reach tableChanged and the checked array.
         table.getModel().addTableModelListener(this);

         table.setPreferredScrollableViewportSize(table.getPreferredSize());
         // With dragging disabled, view index i stays the column set up for i in the loop below.
         table.getTableHeader().setReorderingAllowed(false);
      }

      ItemCellRenderer renderer = new ItemCellRenderer(this);

      layout:
      {
         // Five columns by view index, with widths 30, 50, 300, 60 and 60; columns 1, 3 and 4
         // share one ItemCellRenderer.
         for ( int i = 0; i < 5; i++ ) {
            TableColumn column = table.getColumnModel().getColumn(i);
            if (flag) {
              break layout;
            }

            switch ( i ) {
              case 0:
                column.setPreferredWidth(30);
                column.setHeaderValue(StringDecoder.getLocalized(strings[1]));
                break;
              case 1:
                column.setPreferredWidth(50);
                column.setHeaderValue(StringDecoder.getLocalized(strings[2]));
                column.setCellRenderer(renderer);
                break;
              case 2:
                column.setPreferredWidth(300);
                column.setHeaderValue(StringDecoder.getLocalized(strings[0]));
                break;
              case 3:
                column.setHeaderValue(StringDecoder.getLocalized( strings[4]));
                column.setPreferredWidth(60);
                column.setCellRenderer(renderer);
                break;
              case 4:
                column.setHeaderValue(StringDecoder.getLocalized(strings[3]));
                column.setPreferredWidth(60);
                column.setCellRenderer(renderer);
                break;
              default:
                break;
            }
         }

         setLocation(30, 30);
         setLocationRelativeTo(AppContext.mainFrame);
         // Blocks here until confirm or cancel hides the dialog.
         setVisible(true);
      }
      // Runs after the dialog closes and sets the flag to the opposite of the value read on entry,
      // but only once the constructor has counted at least one call.
      if (AppContext.callCount != 0) {
         AppRegistry.flag = !flag;
      }
   }

   /**
    * Applies the current selected vector with true, drops both vectors and hides, which releases
    * the blocked showDialog. It does not rebuild selected itself.
    */
   private void confirm()
   {
      AppRegistry.getInstance().applySelection( selected, true );

      original = null;
      selected = null;

      setVisible(false);
   }

   /**
    * Clears the given vector, then adds the record of each ticked row in row order. A null vector
    * returns with nothing changed.
    */
   private void collectChecked(Vector<Item2> selected)
   {
      if (selected != null) {
        selected.clear();
      }
      else {
        return;
      }

      Boolean isCheck = Boolean.valueOf(false);
      String idString = null;

      for (int i = 0; i < items.size(); i++) {
        isCheck = (Boolean)model.getValueAt(i, 0);
        // Column 1 holds the id as text; it is trimmed before Integer.valueOf, which throws
        // NumberFormatException for a non-numeric id.
        idString = (String)model.getValueAt(i, 1);

        Item2 record = AppContext.getInstance().findRecord(Integer.valueOf(idString.trim()));
        if (isCheck.booleanValue()) {
          selected.add(record);
        }
        // While the flag is set, only the first row is examined.
        if (AppRegistry.flag)
          break;
      }
   }

   /**
    * Reapplies the open-time snapshot with false, undoing selections pushed by the link labels,
    * then hides like confirm.
    */
   private void cancel()
   {
      AppRegistry.getInstance().applySelection( original, false );

      original = null;
      selected = null;

      setVisible(false);
   } 

   @Override
   public void tableChanged(TableModelEvent e)
   {
      // Only column 0 events are used; an event for all columns reports -1 and is ignored as well.
      int column = e.getColumn();

      if (column != 0) return;

      int row = e.getFirstRow();

      TableModel model = (TableModel)e.getSource();

      // For a single-cell checkbox edit the first row is the edited row, and its new Boolean is
      // mirrored into checked.
      checked[ row ] = (Boolean)model.getValueAt(row, column);
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
      Object source = e.getSource();

      if ((source instanceof JLabel))
      {
        JLabel label = (JLabel)source;

        done:
        {
          // Each row's default tick state is read from field 11 of its record, cast to Boolean.
          if ((label.getText().equals(selectDefaultLabel))) {
              for (int i = 0; i < checked.length; i++) {
                checked[i] = (Boolean)items.get(i).getField(11);
                if (AppRegistry.flag) {
                  break done;
                }
              }

          } else {
              // Any other label sets every box to whether it is the select-all link, so
              // select-none clears them all.
              boolean checkAll = label.getText().equals(selectAllLabel);
              for (int i = 0; i < checked.length; i++)
              {
                checked[i] = checkAll;
                if (AppRegistry.flag)
                  break done;
              }
          }
          // Skipped when the flag breaks out of a loop: then nothing is repainted and selected is
          // not rebuilt, but applySelection below still runs.
          e.consume();

          scrollPane.revalidate(); scrollPane.repaint();
          
          // Rebuilds selected from the table so the caller's vector follows the new ticks before
          // it is applied.
          collectChecked(selected);
        }

        // Pushes the changed selection with false, the value cancel uses, while confirm passes
        // true.
        AppRegistry.getInstance().applySelection(selected, false);
      }
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
    }

    @Override
    public void windowOpened(WindowEvent e)
    {
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
      // Closing the window counts as cancel and restores the snapshot.
      cancel();
    }

    @Override
    public void windowClosed(WindowEvent e)
    {
    }

    @Override
    public void windowIconified(WindowEvent e)
    {
    }

    @Override
    public void windowDeiconified(WindowEvent e)
    {
    }

    @Override
    public void windowActivated(WindowEvent e)
    {
    }

    @Override
    public void windowDeactivated(WindowEvent e)
    {
    }

    /**
     * Package-level static entry points to private members and fields, taking the dialog as an
     * argument.
     */
    static void confirmFrom(ItemSelectionDialog view)
    {
      view.confirm();
    }

    static void cancelFrom(ItemSelectionDialog view)
    {
      view.cancel();
    }

    static LinkedList getItems(ItemSelectionDialog view)
    {
      return view.items;
    }

    static Vector getSelected(ItemSelectionDialog view)
    {
      return view.selected;
    }

    /**
     * Does not store the vector; it refills the given one from the ticked rows through
     * collectChecked.
     */
    static void setSelected(ItemSelectionDialog view, Vector selected)
    {
      view.collectChecked(selected);
    }

  // A one-char string gets its char flipped with 0x79.
  private static char[] xorChars(String s)
  {
    char[] chars = s.toCharArray();
    int length;
    // The body runs once: any length other than 1 returns the array unchanged, and for length 1
    // the while test fails, so control falls through to the flip.
    do
    {
      length = chars.length;

      if (length != 1) {
        return chars;
      }
    }
    while (length == 0);
    chars[ 0 ] ^= 'y';
    return chars;
  }

  // Each char is flipped with a key taken from a cycle of five.
  private static String xorString(char[] chars)
  {
    int length = chars.length;
    int i = 0;

    while (i < length)
    {
      char ch = chars[ i ];
      char pw_byte;

      // The key cycles with position: position 7 gives 7 % 5 = 2 and key 'a', and position 9
      // reaches the default case and key 'y'.
      switch ( i % 5 )
      {
          case 0:
              pw_byte = ';';
              break;
          case 1:
              pw_byte = 14;
              break;
          case 2:
              pw_byte = 'a';
              break;
          case 3:
              pw_byte = 'f';
              break;
          default:
              pw_byte = 'y';
      }

      // The array is changed in place, and since XOR undoes itself, passing the result through
      // again restores the input.
      chars [ i ] = (char)(ch ^ pw_byte);
      i++;
    }

    // Interned, so equal results share one String instance.
    return new String(chars).intern();
  }
}
