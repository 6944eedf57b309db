/*
 * Hands its dialog to ItemSelectionDialog.cancelFrom when triggered. The text given becomes the
 * action's name, which its button or menu item shows.
 */
package com.brabeza.activation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial") class CancelAction extends AbstractAction
{
   private final ItemSelectionDialog dialog;

   CancelAction(ItemSelectionDialog dialog, String text)
   {
      super(text);
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      ItemSelectionDialog.cancelFrom(dialog);
   }
}
