/*
 * Reads and edits the annotations that the ShadowDataFileManager singleton holds in memory.
 * Nothing here writes the file, so changes reach the disk only after save.
 */
package com.brabeza.spv.data.shadowData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// An annotation is known by its record's id and its own id; an id that matches none changes nothing.
public class AnnotationsUtils {

    public static List<Annotation> getAnnotations(int taskId) {
        // A new list, so callers may delete from the manager's list while iterating over this one;
        // its entries are the manager's own objects.
        List<Annotation> found = new ArrayList<>();
        for (Annotation annotation : ShadowDataFileManager.getInstance().annotations) {
            if (annotation.taskId == taskId) {
                found.add(annotation);
            }
        }
        return found;
    }

    public static void updateAnnotation(Date date, String text, int taskId, long id) {
        for (Annotation annotation : getAnnotations(taskId)) {
            if (annotation.id == id) {
                annotation.date = date;
                annotation.text = text;
            }
        }
    }

    public static void deleteAnnotation(int taskId, long id) {
        ShadowDataFileManager.getInstance().annotations.removeIf(a -> a.taskId == taskId && a.id == id);
    }
}
