/*
 * Hands its dialog to ItemSelectionDialog.confirmFrom when triggered. The text given becomes the
 * action's name, which its button or menu item shows.
 */
package com.brabeza.activation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial") class ConfirmAction extends AbstractAction
{
   private final ItemSelectionDialog dialog;

   ConfirmAction(ItemSelectionDialog dialog, String text)
   {
      super(text);
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      ItemSelectionDialog.confirmFrom(dialog);
   }
}
