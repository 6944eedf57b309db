package com.brabeza.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.brabeza.DateSettings;

public class PreferencesTest {

    private static final DateSettings[] ORDER = {
            DateSettings.DD_MM_YY_HH_MM, DateSettings.DD_MM_YY, DateSettings.DD_MMMMM_YYYY_HH_MM,
            DateSettings.DD_MMMMM_YYYY, DateSettings.DD_MMM_HH_MM, DateSettings.DD_MMM_YY, DateSettings.DD_MMMMM,
            DateSettings.DD_MMM, DateSettings.EEE_DD_MM_YY_HH_MM, DateSettings.EEE_DD_MM_YY,
            DateSettings.EEE_DD_MMM_YY, DateSettings.EEE_HH_MM, DateSettings.DD_MM, DateSettings.DD,
            DateSettings.HH_MM, DateSettings.EEE_DD_MMM, DateSettings.EEE_DD_MM, DateSettings.EEE_DD,
            DateSettings.DD_MM_YYYY};

    // The settings file's place is hidden: the value stays in memory and no listener hears of it.
    @Test
    public void settingIsKeptInMemoryAndReadBack() {
        String key = SettingsStore.keys[0];
        String previous = SettingsStore.getValue(key);
        final List<String> heard = new ArrayList<String>();
        ConfigListener listener = (k, newValue, old) -> heard.add(newValue);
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
        assertEquals(ORDER.length, all.size());
        for (String text : all) {
            assertEquals("", text);
        }
        assertEquals(DateSettings.DD_MM_YY_HH_MM.getValue(), DateFormats.findIndex(""));
        assertEquals("", DateFormats.getDefaultPattern(true));
        assertEquals("", DateFormats.formatDefault(now));
        assertEquals("", DateFormats.formatShortDate(now));
        assertEquals("", DateFormats.formatLongDate(now));
        assertEquals("", DateFormats.createDefaultFormat().toPattern());
    }

    @Test(timeout = 60000)
    public void refreshActionStopsWhereLoadSettingsParsesBlankNumbers() throws Exception {
        final MenuHost host = Main.start("examples/example.rec");
        try {
            new RefreshAction(host, "x").actionPerformed(new ActionEvent(host, ActionEvent.ACTION_PERFORMED, "x"));
            fail("the preferences opened");
        } catch (NumberFormatException expected) {
            boolean fromLoadSettings = false;
            for (StackTraceElement element : expected.getStackTrace()) {
                fromLoadSettings |= element.getClassName().equals(PreferencesDialog.class.getName())
                        && element.getMethodName().equals("loadSettings");
            }
            assertTrue(fromLoadSettings);
            assertEquals(2, PreferencesDialog.exitCode);
        } finally {
            SwingUtilities.invokeAndWait(host::dispose);
        }
    }

    // With a separator the separator-built patterns show it, which lays the entries' order bare.
    @Test
    public void entriesFollowDateSettingsOrder() {
        DateFormats.storeSeparator("/");
        List<String> expected = new ArrayList<String>();
        for (DateSettings setting : ORDER) {
            assertEquals(expected.size(), setting.getValue());
            expected.add(Arrays.asList(DateSettings.DD_MM, DateSettings.EEE_DD_MM).contains(setting) ? "/"
                    : Arrays.asList(DateSettings.DD_MM_YY_HH_MM, DateSettings.DD_MM_YY, DateSettings.EEE_DD_MM_YY_HH_MM,
                    DateSettings.EEE_DD_MM_YY, DateSettings.DD_MM_YYYY).contains(setting) ? "//" : "");
        }
        assertEquals(expected, DateFormats.formatAll(new Date(), true));
        assertEquals(DateSettings.DD_MM.getValue(), DateFormats.findIndex("/"));
        assertEquals(DateSettings.DD_MM_YY_HH_MM.getValue(), DateFormats.findIndex("//"));
        assertEquals("//", DateFormats.getPattern(DateSettings.DD_MM_YYYY.getValue(), false));
        DateFormats.storeSeparator("");
    }

    @Test
    public void patternFollowsTheDateOrder() {
        DateFormatEntry entry = new DateFormatEntry("dd/MM", "MM/dd", DateSettings.DD_MM.getValue());
        assertEquals("dd/MM", entry.getPattern(false));
        assertEquals("MM/dd", entry.getPattern(true));
        assertEquals(DateSettings.DD_MM.getValue(), entry.getIndex());
    }

    @Test
    public void findIndexAnswersMinusOneForATextNoEntryHas() {
        assertEquals(-1, DateFormats.findIndex("no such pattern"));
    }
}
