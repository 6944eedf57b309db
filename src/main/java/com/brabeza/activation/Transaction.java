/*
 * Gathers pending edits for one record through setters, and then applyTo validates them, writes
 * each one that is set into a numbered field of the record and builds a readable summary. Values
 * stay set after applyTo, so a second call writes them again. A non-empty error list means nothing
 * was written and the summary kept its last value.
 */
package com.brabeza.activation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.brabeza.Amount;
import com.brabeza.Item2;
import com.brabeza.TimeUnit;

class Transaction {
    /**
     * When set, its identifier names the summary instead of the record's identifier.
     */
    private Item2 account = null;
    private String note = null;
    private Date startDate = null;
    private Date endDate = null;
    private Date date = null;
    private Date targetDate = null;
    private Amount duration = null;
    private Amount adjustment = null;
    private Amount remaining = null;
    private Integer percentage = null;
    private String summary = "";

    void setAccount(Item2 acc) {
        account = acc;
    }

    void setNote(String text) {
        note = text;
    }

    void setStartDate(Date d) {
        startDate = d;
    }

    void setDuration(Amount a) {
        duration = a;
    }

    void setEndDate(Date d) {
        endDate = d;
    }

    void setDate(Date d) {
        date = d;
    }

    void setPercentage(int p) {
        percentage = p;
    }

    void setAdjustment(Amount a) {
        adjustment = a;
    }

    void setTargetDate(Date d) {
        targetDate = d;
    }

    void setRemaining(Amount a) {
        remaining = a;
    }

    String getSummary() {
        return summary;
    }

    // Checks everything first, so a refused update leaves the record as it was.
    ArrayList<String> applyTo(Item2 record) {
        ArrayList<String> errors = new ArrayList<>();
        if (null == record) {
            errors.add("No record is picked.");
            return errors;
        }
        // An end before the start only counts when no duration is given, because a duration
        // replaces the end date below.
        if (null != startDate && null == duration && null != endDate && endDate.before(startDate)) {
            errors.add("The end date is before the start date.");
        }
        // The bounds are inclusive: 0 and 100 pass, while -1 or 101 is refused.
        if (null != percentage && (percentage < 0 || percentage > 100)) {
            errors.add("The percentage must be between 0 and 100.");
        }
        if (!errors.isEmpty()) {
            return errors;
        }

        // Gives text such as 2024-04-01 10:05 in the summary.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        StringBuilder text = new StringBuilder("Record ").append((account != null ? account : record).getIdentifier());
        // Duration, end date and the values derived from them are used only with a start date;
        // without one they are ignored.
        if (null != startDate) {
            Amount length = duration;
            Date finish = endDate;
            // The duration wins: a start of 09:00 with a two-hour duration gives a finish of 11:00
            // whatever the end date is. With only an end date, the finish is that date and the
            // length is measured from the start to it.
            if (null != duration) {
                finish = duration.addTo(startDate);
            } else if (null != endDate) {
                // hours: the unit the panel's unit combo starts on
                length = Amount.between(startDate, endDate, TimeUnit.getInstance(1), AppContext.getSettings());
            }
            record.setField(2, startDate);
            text.append(", start ").append(format.format(startDate));
            // With a start date but neither a duration nor an end date, only the start is written.
            if (null != finish) {
                record.setField(3, finish);
                record.setField(4, length);
                text.append(", finish ").append(format.format(finish)).append(", duration ").append(length);
            }
        }
        if (null != date) {
            record.setField(13, date);
            text.append(", status date ").append(format.format(date));
        }
        if (null != percentage) {
            record.setField(5, percentage);
            text.append(", ").append(percentage).append("% complete");
        }
        if (null != adjustment) {
            record.setField(14, adjustment);
            text.append(", adjustment ").append(adjustment);
        }
        if (null != targetDate) {
            record.setField(15, targetDate);
            text.append(", target date ").append(format.format(targetDate));
        }
        if (null != remaining) {
            record.setField(12, remaining);
            text.append(", remaining ").append(remaining);
        }
        // An empty note leaves the record's note as it was.
        if (null != note && note.length() > 0) {
            record.setField(16, note);
            text.append(", note ").append(note);
        }
        // The summary is replaced only here, after every field has been written.
        summary = text.toString();
        return errors;
    }
}
