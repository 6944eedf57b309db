/*
 * Checks that SettingsStore keeps a value set for its first key, reads it back and lets it be
 * restored, all without calling a registered listener. Also checks the answers every DateFormats
 * lookup gives after an empty separator is stored, and that findIndex returns -1 for text no entry
 * has.
 */
package com.brabeza.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import com.brabeza.DateSettings;

public class PreferencesTest {

    // The settings file's place is hidden: the value stays in memory and no listener hears of it.
    @Test
    public void settingIsKeptInMemoryAndReadBack() {
        String key = SettingsStore.keys[0];
        // The earlier value is kept so it can be put back at the end, leaving the key as other
        // tests found it.
        String previous = SettingsStore.getValue(key);
        final List<String> heard = new ArrayList<String>();
        ConfigListener listener = (k, newValue, old) -> heard.add(newValue);
        // The listener is registered with a null first argument, and `heard` must stay empty after
        // the set.
        SettingsStore.addListener(null, listener);
        SettingsStore.setValue(key, "kept");
        assertEquals("kept", SettingsStore.getValue(key));
        assertTrue(heard.isEmpty());
        SettingsStore.setValue(key, previous);
        assertEquals(previous, SettingsStore.getValue(key));
    }

    // Hidden patterns are blank: every date formats to "" and the blank text is the first entry.
    @Test
    public void dateFormatsAnswerTheirLookupsWithBlankPatterns() {
        DateFormats.storeSeparator("");
        Date now = new Date();
        Vector<String> all = DateFormats.formatAll(now, false);
        // formatAll returns one entry more than DD_MM_YYYY's value, and every entry here is empty
        // text.
        assertEquals(DateSettings.DD_MM_YYYY.getValue() + 1, all.size());
        for (String text : all) {
            assertEquals("", text);
        }
        // findIndex("") gives DD_MM_YY_HH_MM's value as the index.
        assertEquals(DateSettings.DD_MM_YY_HH_MM.getValue(), DateFormats.findIndex(""));
        assertEquals("", DateFormats.getDefaultPattern(true));
        assertEquals("", DateFormats.formatDefault(now));
        assertEquals("", DateFormats.formatShortDate(now));
        assertEquals("", DateFormats.formatLongDate(now));
        assertEquals("", DateFormats.createDefaultFormat().toPattern());
    }

    @Test
    public void findIndexAnswersMinusOneForATextNoEntryHas() {
        assertEquals(-1, DateFormats.findIndex("no such pattern"));
    }
}
