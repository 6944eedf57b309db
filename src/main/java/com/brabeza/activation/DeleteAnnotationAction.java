/*
 * Swing action that opens the annotation editor for one annotation of an item, then acts on the
 * editor's result. A result of 1 writes the edited date and text back into that annotation, while
 * 3 asks for confirmation and deletes it. After either change the shadow data file is saved and
 * the host view refreshed; a failed save is logged and the view is left as it was.
 */
package com.brabeza.activation;

import com.brabeza.Item2;
import com.brabeza.spv.data.shadowData.Annotation;
import com.brabeza.spv.data.shadowData.AnnotationsUtils;
import com.brabeza.spv.data.shadowData.ShadowDataFileException;
import com.brabeza.spv.data.shadowData.ShadowDataFileManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DeleteAnnotationAction
        extends AbstractAction {
    final Item2 owner;
    final Annotation annotation;
    final ViewHost parent;
    /**
     * Index 1 is a localization key used as both title and text of the delete confirmation; 0 and
     * 2 prefix the error log message for a failed save after a delete and after an update.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        decoded[0] = decode("".toCharArray());
        decoded[1] = decode("".toCharArray());
        decoded[2] = decode("".toCharArray());
        strings = decoded;
    }

    // Restores an obfuscated string constant; an empty one comes out empty.
    private static String decode(char[] chars) {
        // Each character is XORed with a key picked by its position modulo 5, changing the passed
        // array in place.
        for (int i = 0, n = chars.length; n > i; i++) {
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 118;
                    break;
                case 1:
                    xorKey = 6;
                    break;
                case 2:
                    xorKey = 25;
                    break;
                case 3:
                    xorKey = 61;
                    break;
                default:
                    xorKey = 59;
            }
            chars[i] = (char) (chars[i] ^ xorKey);
        }
        return new String(chars).intern();
    }

    /**
     * text becomes the action's NAME property through the AbstractAction constructor.
     */
    DeleteAnnotationAction(ViewHost parent, String text, Item2 entry, Annotation note) {
        super(text);
        this.parent = parent;
        owner = entry;
        annotation = note;
    }

    public void actionPerformed(ActionEvent event) {
        AnnotationEditor.edit(owner, annotation);
        if (AnnotationEditor.result == 1) {
            long annotationId = AnnotationEditor.getAnnotationId();
            // The update goes into the in-memory annotations first; save then writes them out, and
            // refresh runs only if save did not throw.
            AnnotationsUtils.updateAnnotation(
                    AnnotationEditor.getEditedDate(),
                    AnnotationEditor.getEditedText(),
                    owner.getId(),
                    annotationId
            );

            try {
                ShadowDataFileManager.getInstance().save();
                ViewHost.refresh(parent);
            } catch (ShadowDataFileException e) {
                ErrorLog.error(strings[2] + e.getMessage());
                e.printStackTrace();
            }
            if (ViewHost.controlFlag == 0) {
                return;
            }
        }

        if (AnnotationEditor.result == 3) {
            String localized = StringDecoder.getLocalized(strings[1]);
            // Nothing is deleted unless the confirmation returns true.
            if (StringUtils.confirm(localized, localized)) {
                long annotationId = AnnotationEditor.getAnnotationId();
                AnnotationsUtils.deleteAnnotation(
                        owner.getId(),
                        annotationId
                );
                try {
                    ShadowDataFileManager.getInstance().save();
                    ViewHost.refresh(parent);
                } catch (ShadowDataFileException e) {
                    ErrorLog.error(strings[0] + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }
}
