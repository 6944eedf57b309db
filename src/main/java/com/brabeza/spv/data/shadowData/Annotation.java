/*
 * One annotation of a record: the record id and annotation id are fixed, while date and text stay
 * package-visible so AnnotationsUtils can change them in place.
 */
package com.brabeza.spv.data.shadowData;

import java.util.Date;

public class Annotation {

    final int taskId;
    final long id;
    Date date;
    String text;

    Annotation(int taskId, long id, Date date, String text) {
        this.taskId = taskId;
        this.id = id;
        this.date = date;
        this.text = text;
    }

    public long getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public String getText() {
        return text;
    }
}
