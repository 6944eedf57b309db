/*
 * A modal Swing preferences dialog that copies values from SettingsStore into static fields, shows
 * them in four section panels picked from a list, and writes the edited values back when OK is
 * pressed. showPage loads the settings, builds or refreshes the controls, chooses a panel and
 * shows the dialog. actionPerformed then handles OK, Cancel, Reset and the cache checkbox. Widgets
 * and values are static, so the controls built with the single instance serve every later call,
 * and refreshControls and saveSettings need buildUi to have run first. The
 * SettingsStore.stopAfterFirst flag changes the branching in several switches and labeled blocks,
 * letting control run on into later cases instead of stopping at the first match.
 */
package com.brabeza.activation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.brabeza.DateSettings;
import com.brabeza.Settings2;

/**
 * Serves as the ActionListener for the three buttons and the cache checkbox, and as the
 * ListSelectionListener for the section list. Both routes lead back into the static state shared
 * by the methods below.
 */
public class PreferencesDialog extends JDialog implements ActionListener, ListSelectionListener {
    /**
     * Built lazily by the first successful showPage and reused afterwards; it is never cleared.
     */
    private static PreferencesDialog instance;
    /**
     * Its indexes 0 to 3 follow the order of the labels added in buildUi, which must match the
     * case numbers in showPanel and resetSettings.
     */
    private static JList<String> sectionList;
    /**
     * Outcome of the dialog. It is 0 while the dialog is open, 1 after a successful OK, and 2
     * after Cancel or a failed load. While it is 0, showPage returns true at once without opening
     * anything.
     */
    public static int exitCode;
    /**
     * The three button labels also act as action commands, because createButton sets each command
     * to the label text and actionPerformed compares against these fields.
     */
    private static final String cancelLabel;
    private static final String okLabel;
    private static final String resetLabel;
    /**
     * Preview texts that buildCachePanel chooses from, and that other classes read through the
     * getters at the end of the class.
     */
    private static final String dmyFormatText;
    private static final String mdyFormatText;
    private static final String ymdFormatText;
    /**
     * The section panel currently in the dialog's content pane. showPanel removes it before adding
     * the next one, so only one section is ever attached.
     */
    private static JPanel contentPanel;
    private static HorizontalPanel generalPanelRef;
    private static HorizontalPanel cachePanelRef;
    private static HorizontalPanel datePanelRef;
    private static HorizontalPanel advancedPanelRef;
    /**
     * Index of the section on show. The Reset "No" answer uses it to reset only that section.
     */
    private static int selectedSectionIndex;
    private static NumberField singleRepeatsField;
    private static JRadioButton singleRepeatsRadio;
    private static JRadioButton rangeRepeatsRadio;
    private static NumberField rangeRepeatsField;
    private static JComboBox<String> repeatsModeCombo;
    private static ButtonGroup repeatsModeGroup;
    private static JCheckBox alwaysExportCheck;
    private static JComboBox<String> exportFormatCombo;
    private static JCheckBox reuseServerCheck;
    private static JLabel cacheDateLabel;
    private static JRadioButton cacheModeDmyRadio;
    private static JRadioButton cacheModeMdyRadio;
    private static JRadioButton cacheModeIsoRadio;
    private static JRadioButton cacheModeCompactRadio;
    private static ButtonGroup cacheModeGroup;
    private static JComboBox<String> dateSeparatorCombo;
    private static JComboBox<String> dateFormatCombo;
    private static JRadioButton dateOrderMonthFirst;
    private static JRadioButton dateOrderDayFirst;
    private static ButtonGroup dateOrderGroup;
    private static JCheckBox dateOverrideCheck;
    private static JCheckBox autoDeleteCheck;
    private static JCheckBox checkWritableCheck;
    private static DateField serverKeyField;
    private static DateField authUserField;
    private static DateField authPassField;
    /**
     * A fixed 180 by 20 size handed out by getDefaultSize.
     */
    private static Dimension defaultFieldDimension;
    /**
     * Holds either the action command of the selected repeats radio or one of the two stored mode
     * keys, strings[10] or strings[15]. saveSettings and refreshControls branch on which one it
     * is.
     */
    private static String lastRefreshModel;
    /**
     * saveSettings clamps this count to 1..100.
     */
    private static int singleRepeatsValue;
    /**
     * The two counts belong to the two combo modes of the range row. saveSettings raises them to
     * at least 1, while buildGeneralPanel only floors them at 0.
     */
    private static int singleRepeatsStored;
    private static int rangeRepeatsStored;
    private static String intervalUnit;
    private static boolean replaceExistingValue;
    private static boolean reuseLocationOnStart;
    private static String exportFormatMode;
    private static boolean checkWritablePath;
    private static boolean keepListFile;
    private static String dateFormatPattern;
    private static String dateCodePattern;
    private static String dateSeparatorChar;
    private static boolean overwriteDateValue;
    private static String serverKeyValue;
    private static String authUsername;
    private static String authPassword;
    /**
     * Set only when showPage opens page 3. While it is true, saveSettings checks the server key
     * and credentials before accepting OK, and any button press clears it.
     */
    private static boolean splashPullActive;
    private static final String dateOrderMonth;
    private static final String dateOrderDay;
    /**
     * Keys and labels referenced by fixed index throughout the class. The same index always names
     * the same setting in load, save, reset and refresh.
     */
    private static final String[] strings;

    static {
        // Starts at 2 rather than 0, so the first showPage does not take its early return.
        exitCode = 2;
        cancelLabel = StringDecoder.getLocalized(decodeString(xorChars("")));
        okLabel = StringDecoder.getLocalized(decodeString(xorChars("")));
        resetLabel = StringDecoder.getLocalized(decodeString(xorChars("")));
        dmyFormatText = StringDecoder.getLocalized(decodeString(xorChars("")));
        mdyFormatText = StringDecoder.getLocalized(decodeString(xorChars("")));
        ymdFormatText = StringDecoder.getLocalized(decodeString(xorChars("")));
        contentPanel = null;
        generalPanelRef = null;
        cachePanelRef = null;
        datePanelRef = null;
        advancedPanelRef = null;
        selectedSectionIndex = 0;
        singleRepeatsField = null;
        singleRepeatsRadio = null;
        rangeRepeatsRadio = null;
        rangeRepeatsField = null;
        repeatsModeCombo = null;
        repeatsModeGroup = null;
        alwaysExportCheck = null;
        exportFormatCombo = null;
        reuseServerCheck = null;
        cacheDateLabel = null;
        cacheModeDmyRadio = null;
        cacheModeMdyRadio = null;
        cacheModeIsoRadio = null;
        cacheModeCompactRadio = null;
        cacheModeGroup = null;
        dateSeparatorCombo = null;
        dateFormatCombo = null;
        dateOrderMonthFirst = null;
        dateOrderDayFirst = null;
        dateOrderGroup = null;
        dateOverrideCheck = null;
        autoDeleteCheck = null;
        checkWritableCheck = null;
        serverKeyField = null;
        authUserField = null;
        authPassField = null;
        defaultFieldDimension = new Dimension(180, 20);
        lastRefreshModel = "";
        singleRepeatsValue = 0;
        singleRepeatsStored = 0;
        rangeRepeatsStored = 0;
        intervalUnit = "";
        replaceExistingValue = false;
        reuseLocationOnStart = false;
        exportFormatMode = "";
        checkWritablePath = false;
        // keepListFile and overwriteDateValue start true until loadSettings replaces them with
        // stored values.
        keepListFile = true;
        dateFormatPattern = "";
        dateCodePattern = "";
        dateSeparatorChar = "";
        overwriteDateValue = true;
        serverKeyValue = "";
        authUsername = "";
        authPassword = "";
        splashPullActive = false;
        dateOrderMonth = StringDecoder.getLocalized(decodeString(xorChars("")));
        dateOrderDay = StringDecoder.getLocalized(decodeString(xorChars("")));
        // Built once at class load. Each entry passes through xorChars and then decodeString, so
        // the indexes used elsewhere depend on this exact order.
        strings = new String[]{decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars(""))};
    }

    public static boolean show(Frame frame) {
        // Opens on section 0, the first label in the list.
        return showPage(frame, 0);
    }

    public static boolean showPage(Frame frame, int page) {
        // A modal dialog blocks inside setVisible(true), so exitCode only stays 0 during an open
        // session; this guards against opening again while it is shown.
        if (exitCode == 0) {
            return true;
        }
        // loadSettings returns true in every path here, but Integer.parseInt inside it throws
        // NumberFormatException if a stored count is not a number.
        if (!loadSettings()) {
            exitCode = 2;
            return false;
        }
        exitCode = 0;
        // The constructor's buildUi already calls refreshControls, so the first build only
        // refreshes again under stopAfterFirst. Later calls push the freshly loaded values into
        // the existing widgets.
        if (instance == null) {
            instance = new PreferencesDialog(frame);
            if (SettingsStore.stopAfterFirst) {
                refreshControls();
            }
        } else {
            refreshControls();
        }
        // Page 3 is the advanced section. Opening straight onto it turns on the credential checks
        // in saveSettings.
        if (page == 3) {
            splashPullActive = true;
        }
        // The panel is chosen before the dialog appears. setVisible(true) blocks until the dialog
        // is hidden, and the method then returns true whether the user chose OK or Cancel, so
        // callers must read exitCode.
        instance.showPanel(page);
        instance.setLocationRelativeTo(frame);
        instance.setVisible(true);
        return true;
    }

    private PreferencesDialog(Frame owner) {
        // The third argument makes the dialog modal. buildUi reads the static values that showPage
        // has just loaded.
        super(owner, StringDecoder.getLocalized(strings[47]), true);
        buildUi();
    }

    private static boolean loadSettings() {
        // Each setting is read by its key from the shared table. Boolean settings are true only
        // when the stored text equals the literal they are compared with.
        lastRefreshModel = SettingsStore.getValue(strings[42]);
        singleRepeatsValue = Integer.parseInt(SettingsStore.getValue(strings[35]));
        singleRepeatsStored = Integer.parseInt(SettingsStore.getValue(strings[45]));
        rangeRepeatsStored = Integer.parseInt(SettingsStore.getValue(strings[37]));
        intervalUnit = SettingsStore.getValue(strings[46]);
        replaceExistingValue = SettingsStore.getValue(strings[43]).equals("");
        reuseLocationOnStart = SettingsStore.getValue(strings[44]).equals("");
        exportFormatMode = SettingsStore.getValue(strings[34]);
        checkWritablePath = SettingsStore.getValue(strings[36]).equals("");
        keepListFile = SettingsStore.getValue(strings[39]).equals("");
        overwriteDateValue = SettingsStore.getValue(strings[33]).equals("");
        // When the override flag is set and application settings exist, date pattern, separator
        // and order come from the live DateSettings. Otherwise they come from the store keys 26,
        // 28 and 23.
        Settings2 settings = AppContext.getSettings();
        if (overwriteDateValue && settings != null) {
            DateSettings dateSettings = settings.getDateSettings();
            // DateSettings reports month-first, so the flag is inverted before
            // DateFormats.getPattern uses it to pick a pattern for the settings' value.
            boolean dayFirst = !dateSettings.areMonthsFirst();
            dateFormatPattern = DateFormats.getPattern(dateSettings.getValue(), dayFirst);
            dateSeparatorChar = dateSettings.getDateSeparator();
            dateCodePattern = dayFirst ? "" : "";
            // Under stopAfterFirst, the stored values replace those just taken from DateSettings.
            if (SettingsStore.stopAfterFirst) {
                dateFormatPattern = SettingsStore.getValue(strings[26]);
                dateSeparatorChar = SettingsStore.getValue(strings[28]);
                dateCodePattern = SettingsStore.getValue(strings[23]);
            }
        } else {
            dateFormatPattern = SettingsStore.getValue(strings[26]);
            dateSeparatorChar = SettingsStore.getValue(strings[28]);
            dateCodePattern = SettingsStore.getValue(strings[23]);
        }
        serverKeyValue = SettingsStore.getValue(strings[40]);
        authUsername = SettingsStore.getValue(strings[41]);
        authPassword = SettingsStore.getValue(strings[38]);
        // This does nothing on the very first load, because dateFormatCombo is still null until
        // buildUi runs.
        rebuildDateFormats();
        return true;
    }

    /**
     * Copies widget state into the static fields, normalizes the counts and writes every key back
     * with SettingsStore.setValue. It returns false only when the credential check fails, which
     * keeps the dialog open. In this class SettingsStore.save is called only by resetSettings.
     */
    private static boolean saveSettings() {
        boolean stopAfterFirst = SettingsStore.stopAfterFirst;
        serverKeyValue = serverKeyField.getText();
        authUsername = authUserField.getText();
        authPassword = authPassField.getText();
        // The check fails if the server key still equals its default, is shorter than 6
        // characters, the user name is shorter than 3, or the password is empty. For example, a
        // 5-character key is rejected with status 20.
        if (splashPullActive && (serverKeyValue.equals(SettingsStore.defaultValueFor(strings[40])) || serverKeyValue.length() < 6 || authUsername.length() < 3 || authPassword.length() < 1)) {
            ErrorLog.showStatus(20, strings[61]);
            return false;
        }
        // The ButtonGroup holds exactly one of the two repeats radios, so getSelection is expected
        // to be non-null once refreshControls has run.
        lastRefreshModel = repeatsModeGroup.getSelection().getActionCommand();
        // With the range radio chosen, the combo's unit decides where the field value goes. The
        // strings[8] unit stores it in singleRepeatsStored and uses mode key strings[10]; any
        // other unit stores it in rangeRepeatsStored with strings[15]. An empty field counts as 1.
        if (lastRefreshModel.equals(StringDecoder.getLocalized(strings[20]))) {
            String unit = (String) repeatsModeCombo.getSelectedItem();
            String countText = rangeRepeatsField.getText();
            if (unit.equals(StringDecoder.getLocalized(strings[8]))) {
                singleRepeatsStored = countText.length() > 0 ? Integer.parseInt(countText) : 1;
                lastRefreshModel = strings[10];
                // Under stopAfterFirst, the first unit also fills rangeRepeatsStored and ends on
                // mode key strings[15].
                if (stopAfterFirst) {
                    rangeRepeatsStored = countText.length() > 0 ? Integer.parseInt(countText) : 1;
                    lastRefreshModel = strings[15];
                }
            } else {
                rangeRepeatsStored = countText.length() > 0 ? Integer.parseInt(countText) : 1;
                lastRefreshModel = strings[15];
            }
        }
        // An empty field counts as 1, and non-digit text makes parseInt throw. The result is
        // clamped just below, so 250 becomes 100 and 0 becomes 1.
        singleRepeatsValue = singleRepeatsField.getText().length() > 0 ? Integer.parseInt(singleRepeatsField.getText()) : 1;
        intervalUnit = (String) exportFormatCombo.getSelectedItem();
        replaceExistingValue = reuseServerCheck.isSelected();
        reuseLocationOnStart = alwaysExportCheck.isSelected();
        exportFormatMode = cacheModeGroup.getSelection().getActionCommand();
        checkWritablePath = autoDeleteCheck.isSelected();
        keepListFile = checkWritableCheck.isSelected();
        dateCodePattern = dateOrderGroup.getSelection().getActionCommand();
        // The pattern comes from the combo position and from whether the chosen order's command
        // equals the month-first label.
        dateFormatPattern = DateFormats.getPattern(dateFormatCombo.getSelectedIndex(), dateCodePattern.equals(dateOrderMonth));
        dateSeparatorChar = (String) dateSeparatorCombo.getSelectedItem();
        overwriteDateValue = dateOverrideCheck.isSelected();
        if (singleRepeatsValue < 1) {
            singleRepeatsValue = 1;
        }
        if (singleRepeatsValue > 100) {
            singleRepeatsValue = 100;
        }
        // Both stored counts are forced to at least 1 before they are written, so 0 or a negative
        // value never reaches the store.
        singleRepeatsStored = Math.max(singleRepeatsStored, 1);
        rangeRepeatsStored = Math.max(rangeRepeatsStored, 1);
        SettingsStore.setValue(strings[42], lastRefreshModel);
        SettingsStore.setValue(strings[35], Integer.toString(singleRepeatsValue));
        SettingsStore.setValue(strings[45], Integer.toString(singleRepeatsStored));
        SettingsStore.setValue(strings[37], Integer.toString(rangeRepeatsStored));
        SettingsStore.setValue(strings[46], intervalUnit);
        SettingsStore.setValue(strings[43], replaceExistingValue ? "" : "");
        SettingsStore.setValue(strings[44], reuseLocationOnStart ? "" : "");
        SettingsStore.setValue(strings[34], exportFormatMode);
        SettingsStore.setValue(strings[26], dateFormatPattern);
        SettingsStore.setValue(strings[28], dateSeparatorChar);
        SettingsStore.setValue(strings[33], overwriteDateValue ? "" : "");
        // The order is stored as one of two literals, chosen by whether the month-first radio's
        // command was selected. refreshControls reads key 23 back to pick the radio.
        String orderCode = dateCodePattern.equals(dateOrderMonth) ? "" : "";
        SettingsStore.setValue(strings[23], orderCode);
        SettingsStore.setValue(strings[36], checkWritablePath ? "" : "");
        SettingsStore.setValue(strings[39], keepListFile ? "" : "");
        SettingsStore.setValue(strings[40], serverKeyValue);
        SettingsStore.setValue(strings[41], authUsername);
        SettingsStore.setValue(strings[38], authPassword);
        return true;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        boolean stopAfterFirst = SettingsStore.stopAfterFirst;
        String action = actionEvent.getActionCommand();
        // Each branch leaves the labeled block when stopAfterFirst is false. When it is true, the
        // later comparisons also run after a match.
        handled:
        {
            // Cancel hides the dialog, which releases the blocked setVisible in showPage, and
            // records exitCode 2 without saving.
            if (action.equals(cancelLabel)) {
                splashPullActive = false;
                setVisible(false);
                exitCode = 2;
                if (!stopAfterFirst) {
                    break handled;
                }
            }
            if (action.equals(okLabel)) {
                // A failed save leaves the dialog visible with exitCode still 0, so the user can
                // correct the fields.
                if (!saveSettings()) {
                    break handled;
                }
                splashPullActive = false;
                setVisible(false);
                exitCode = 1;
                if (!stopAfterFirst) {
                    break handled;
                }
            }
            if (action.equals(resetLabel)) {
                splashPullActive = false;
                // The options are YES, NO and CANCEL. 0 (yes) resets all four sections, 1 (no)
                // resets only the visible section, and CANCEL or closing the prompt resets
                // nothing.
                int choice = JOptionPane.showConfirmDialog(this, StringDecoder.getLocalized(strings[3]) + StringDecoder.getLocalized(strings[1]), StringDecoder.getLocalized(strings[2]), JOptionPane.YES_NO_CANCEL_OPTION);
                switch (choice) {
                    case 0:
                        // Each resetSettings call saves the store, reloads the fields and
                        // refreshes the widgets, so this path does all three four times.
                        resetSettings(0);
                        resetSettings(1);
                        resetSettings(2);
                        resetSettings(3);
                        contentPanel.revalidate();
                        contentPanel.repaint();
                        if (stopAfterFirst) {
                            resetSettings(selectedSectionIndex);
                            contentPanel.revalidate();
                            contentPanel.repaint();
                        }
                        break;
                    case 1:
                        resetSettings(selectedSectionIndex);
                        contentPanel.revalidate();
                        contentPanel.repaint();
                        break;
                }
                if (!stopAfterFirst) {
                    break handled;
                }
            }
            // The cache checkbox is built with the same localized strings[0] label, so its action
            // command matches here. Toggling it re-enables or disables the mode radios, and
            // checking it also shows status 10.
            if (action.equals(StringDecoder.getLocalized(strings[0]))) {
                updateModeEnabled();
                if (autoDeleteCheck.isSelected()) {
                    ErrorLog.showStatus(10, strings[4]);
                }
            }
        }
        // With a nonzero debug flag, every handled action flips stopAfterFirst, so the next event
        // runs with the opposite branching.
        if (AppContext.debugFlag != 0) {
            SettingsStore.stopAfterFirst = !stopAfterFirst;
        }
    }

    /**
     * The four cache mode radios are enabled only while the checkbox is unchecked.
     */
    private static void updateModeEnabled() {
        boolean enabled = !autoDeleteCheck.isSelected();
        cacheModeDmyRadio.setEnabled(enabled);
        cacheModeMdyRadio.setEnabled(enabled);
        cacheModeIsoRadio.setEnabled(enabled);
        cacheModeCompactRadio.setEnabled(enabled);
    }

    /**
     * Swaps the section panel in the content pane and keeps the list selection in step with it. An
     * index outside 0..3 matches no case, so the current panel is removed and added again
     * unchanged.
     */
    private void showPanel(int i) {
        boolean stopAfterFirst = SettingsStore.stopAfterFirst;
        if (null != contentPanel) {
            getContentPane().remove(contentPanel);
        }
        selectedSectionIndex = i;
        // With stopAfterFirst false, each case picks its own panel. When it is true, every case
        // runs on to case 3, so the advanced panel ends up shown.
        switch (selectedSectionIndex) {
            case 0:
                contentPanel = generalPanelRef;
                if (!stopAfterFirst) {
                    break;
                }
            case 1:
                contentPanel = cachePanelRef;
                if (!stopAfterFirst) {
                    break;
                }
            case 2:
                contentPanel = datePanelRef;
                if (!stopAfterFirst) {
                    break;
                }
            case 3:
                contentPanel = advancedPanelRef;
        }
        // It uses the same layout constraint as buildUi, so the new panel takes the old one's
        // place.
        getContentPane().add(contentPanel, strings[48]);
        // If this changes the list selection, valueChanged calls back here with the same index.
        // The nested call removes and re-adds the same panel, and the list fires no further event
        // because the selection is then unchanged.
        sectionList.setSelectedIndex(selectedSectionIndex);
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    public void valueChanged(ListSelectionEvent e) {
        showPanel(sectionList.getSelectedIndex());
    }

    /**
     * Replaces one section's keys with their defaults, saves the store, then reloads the static
     * fields and pushes them into the widgets, so the visible values match the reset store. The
     * date section resets only the format and separator keys.
     */
    private void resetSettings(int index) {
        boolean stopAfterFirst = SettingsStore.stopAfterFirst;
        // Under stopAfterFirst the cases run on, so resetting one section also resets every
        // section after it.
        switch (index) {
            case 0:
                SettingsStore.storeDefault(strings[42]);
                SettingsStore.storeDefault(strings[35]);
                SettingsStore.storeDefault(strings[45]);
                SettingsStore.storeDefault(strings[37]);
                SettingsStore.storeDefault(strings[46]);
                SettingsStore.storeDefault(strings[43]);
                SettingsStore.storeDefault(strings[44]);
                if (!stopAfterFirst) {
                    break;
                }
            case 1:
                SettingsStore.storeDefault(strings[34]);
                SettingsStore.storeDefault(strings[36]);
                SettingsStore.storeDefault(strings[39]);
                if (!stopAfterFirst) {
                    break;
                }
            case 2:
                SettingsStore.storeDefault(strings[26]);
                SettingsStore.storeDefault(strings[28]);
                if (!stopAfterFirst) {
                    break;
                }
            case 3:
                SettingsStore.storeDefault(strings[40]);
                SettingsStore.storeDefault(strings[41]);
                SettingsStore.storeDefault(strings[38]);
        }
        SettingsStore.save();
        loadSettings();
        refreshControls();
    }

    /**
     * Pushes the static values into the already-built widgets, which must all exist. Some choices
     * are read again from the store here rather than from the fields.
     */
    private static void refreshControls() {
        boolean stopAfterFirst = SettingsStore.stopAfterFirst;
        // The single repeats radio is selected only when the mode equals the localized strings[16]
        // label; any other mode selects the range radio.
        boolean hasRepeats = lastRefreshModel.equals(StringDecoder.getLocalized(strings[16]));
        singleRepeatsRadio.setSelected(hasRepeats);
        rangeRepeatsRadio.setSelected(!hasRepeats);
        singleRepeatsField.setText(Integer.toString(singleRepeatsValue));
        // The range field shows the count that belongs to the stored mode key, with strings[10]
        // taken as the fallback for any other value.
        if (lastRefreshModel.equals(strings[15])) {
            rangeRepeatsField.setText(Integer.toString(rangeRepeatsStored));
            repeatsModeCombo.setSelectedItem(strings[15]);
            if (stopAfterFirst) {
                rangeRepeatsField.setText(Integer.toString(singleRepeatsStored));
                repeatsModeCombo.setSelectedItem(strings[10]);
            }
        } else {
            rangeRepeatsField.setText(Integer.toString(singleRepeatsStored));
            repeatsModeCombo.setSelectedItem(strings[10]);
        }
        exportFormatCombo.setSelectedItem(intervalUnit);
        reuseServerCheck.setSelected(replaceExistingValue);
        alwaysExportCheck.setSelected(reuseLocationOnStart);
        // Selects the cache radio whose localized name matches the export mode, and falls back to
        // the first (dmy) radio when none of the three checked names matches.
        exit:
        {
            if (exportFormatMode.equals(StringDecoder.getLocalized(strings[56]))) {
                cacheModeMdyRadio.setSelected(true);
                if (!stopAfterFirst) {
                    break exit;
                }
            }
            if (exportFormatMode.equals(StringDecoder.getLocalized(strings[59]))) {
                cacheModeIsoRadio.setSelected(true);
                if (!stopAfterFirst) {
                    break exit;
                }
            }
            if (exportFormatMode.equals(StringDecoder.getLocalized(strings[55]))) {
                cacheModeCompactRadio.setSelected(true);
                if (stopAfterFirst) {
                    cacheModeDmyRadio.setSelected(true);
                }
            } else {
                cacheModeDmyRadio.setSelected(true);
            }
        }
        // The order radios follow store key 23, not the dateCodePattern field, so they show the
        // last stored order.
        boolean isDayFirst = SettingsStore.getValue(strings[23]).equals("");
        dateOrderMonthFirst.setSelected(isDayFirst);
        dateOrderDayFirst.setSelected(!isDayFirst);
        // findIndex returns -1 when the stored pattern is not in the list. The default pattern for
        // the current order is then selected instead.
        int formatIndex = DateFormats.findIndex(SettingsStore.getValue(strings[26]));
        if (formatIndex != -1) {
            dateFormatCombo.setSelectedIndex(formatIndex);
            if (stopAfterFirst) {
                dateFormatCombo.setSelectedItem(DateFormats.getDefaultPattern(isDayFirst));
            }
        } else {
            dateFormatCombo.setSelectedItem(DateFormats.getDefaultPattern(isDayFirst));
        }
        String separator = SettingsStore.getValue(strings[28]);
        dateSeparatorCombo.setSelectedItem(separator);
        autoDeleteCheck.setSelected(checkWritablePath);
        // Must follow setting the checkbox, so that the enabled state of the mode radios matches
        // it.
        updateModeEnabled();
        checkWritableCheck.setSelected(keepListFile);
        serverKeyField.setText(serverKeyValue);
        authUserField.setText(authUsername);
        authPassField.setText(authPassword);
    }

    /**
     * Builds the whole dialog once: a section list on one side, the current section panel beside
     * it, and the buttons below. Sizes go through StringUtils.scaled.
     */
    private void buildUi() {
        setResizable(false);
        int dialogWidth = (int) StringUtils.scaled(430.0F);
        int dialogHeight = (int) StringUtils.scaled(320.0F);
        setSize(dialogWidth, dialogHeight);
        Vector<String> labels = new Vector<String>();
        labels.add(StringDecoder.getLocalized(strings[52]));
        labels.add(StringDecoder.getLocalized(strings[50]));
        labels.add(StringDecoder.getLocalized(strings[22]));
        labels.add(StringDecoder.getLocalized(strings[31]));
        sectionList = new JList<String>(labels);
        JScrollPane scrollPane = new JScrollPane(sectionList);
        scrollPane.setPreferredSize(new Dimension(120, 40));
        scrollPane.setAlignmentX(0.0F);
        JPanel listPanel = new JPanel();
        listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.PAGE_AXIS));
        JLabel listCaption = new JLabel(StringDecoder.getLocalized(strings[49]));
        listCaption.setLabelFor(sectionList);
        listPanel.add(listCaption);
        listPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        listPanel.add(scrollPane);
        listPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The panels must exist before showPanel(0), which reads generalPanelRef.
        buildPanels();
        showPanel(0);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        buttonPanel.add(Box.createHorizontalGlue());
        JButton resetButton = createButton(resetLabel);
        JButton cancelButton = createButton(cancelLabel);
        JButton okButton = createButton(okLabel);
        buttonPanel.add(resetButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(cancelButton);
        Container content = getContentPane();
        content.add(listPanel, strings[51]);
        // showPanel(0) has already added this panel. Container.add moves a component that already
        // has this parent, so it is not added twice.
        content.add(contentPanel, strings[48]);
        content.add(buttonPanel, strings[53]);
        // The listener is attached after showPanel(0), so the initial list selection does not call
        // back into showPanel before the buttons exist.
        sectionList.addListSelectionListener(this);
        // Pressing Enter anywhere in the dialog triggers OK.
        getRootPane().setDefaultButton(okButton);
        // This runs last, because refreshControls touches widgets from all four panels.
        refreshControls();
    }

    private void buildPanels() {
        // Supported locales get 30% wider fields. If scaled returns 220, the width becomes 286
        // with 30 pixels of height, and the gap between heading and rows is 12.
        double factor = StringUtils.isSupportedLocale() ? 1.3 : 1.0;
        int fieldWidth = (int) (StringUtils.scaled(220.0F) * factor);
        Dimension fieldSize = new Dimension(fieldWidth, 30);
        int gap = 12;
        buildGeneralPanel(fieldSize, gap);
        buildCachePanel(fieldSize, gap);
        buildDatePanel(fieldSize, gap);
        buildAdvancedPanel(fieldSize, gap);
    }

    /**
     * Lays out the captions and the three input fields as two side-by-side columns. The spacers
     * between captions keep each caption level with its field.
     */
    private void buildAdvancedPanel(Dimension dimension, int gap) {
        advancedPanelRef = createPanel();
        int captionWidth = (int) StringUtils.scaled(40.0F);
        int fieldWidth = (int) StringUtils.scaled(180.0F);
        int panelHeight = (int) StringUtils.scaled(150.0F);
        int spacerSize = (int) StringUtils.scaled(10.0F);
        HorizontalPanel captionPanel = new HorizontalPanel(new Dimension(captionWidth, panelHeight), 1);
        HorizontalPanel inputPanel = new HorizontalPanel(new Dimension(fieldWidth, panelHeight), 1);
        HorizontalPanel rowPanel = new HorizontalPanel(new Dimension((int) dimension.getWidth(), 200), 0);
        captionPanel.add(StringUtils.verticalStrut((int) StringUtils.scaled(4.0F)));
        captionPanel.addText(StringDecoder.getLocalized(strings[32]));
        captionPanel.add(StringUtils.verticalStrut(spacerSize));
        serverKeyField = new DateField(this, null);
        inputPanel.add(serverKeyField);
        inputPanel.add(StringUtils.verticalSpacer());
        captionPanel.addText(StringDecoder.getLocalized(strings[30]));
        captionPanel.add(StringUtils.verticalStrut(spacerSize));
        authUserField = new DateField(this, null);
        inputPanel.add(authUserField);
        inputPanel.add(StringUtils.verticalSpacer());
        captionPanel.addText(StringDecoder.getLocalized(strings[29]));
        authPassField = new DateField(this, null);
        inputPanel.add(authPassField);
        rowPanel.add(captionPanel);
        rowPanel.add(inputPanel);
        advancedPanelRef.addParts(new Component[]{createBoldLabel(StringDecoder.getLocalized(strings[31])), Box.createVerticalStrut(gap), rowPanel});
    }

    /**
     * Builds the repeats section: a radio for a single count, a radio for a count with a unit
     * combo, an export checkbox, a unit combo and a keep checkbox. Both number fields accept 1 to
     * 100 with 3 columns.
     */
    private void buildGeneralPanel(Dimension dimension, int gap) {
        generalPanelRef = createPanel();
        HorizontalPanel repeatsRow = new HorizontalPanel(dimension, 0);
        HorizontalPanel rangeRow = new HorizontalPanel(dimension, 0);
        HorizontalPanel exportRow = new HorizontalPanel(dimension, 0);
        HorizontalPanel formatRow = new HorizontalPanel(dimension, 0);
        HorizontalPanel keepRow = new HorizontalPanel(dimension, 0);
        singleRepeatsRadio = repeatsRow.addRadioButton(StringDecoder.getLocalized(strings[16]), lastRefreshModel.equals(StringDecoder.getLocalized(strings[16])));
        StringBuffer sb = new StringBuffer(singleRepeatsRadio.getText());
        sb.append(strings[13]);
        singleRepeatsRadio.setText(sb.toString());
        repeatsRow.addText(StringDecoder.getLocalized(strings[6]));
        singleRepeatsField = repeatsRow.addNumberField(Integer.toString(singleRepeatsValue), 1, 100, 3);
        repeatsRow.addText(StringDecoder.getLocalized(strings[14]));
        repeatsRow.setLayout(new BoxLayout(repeatsRow, BoxLayout.X_AXIS));
        // Here the counts are only floored at 0. saveSettings later raises them to 1.
        singleRepeatsStored = Math.max(singleRepeatsStored, 0);
        rangeRepeatsStored = Math.max(rangeRepeatsStored, 0);
        rangeRepeatsRadio = rangeRow.addRadioButton(StringDecoder.getLocalized(strings[20]), lastRefreshModel.equals(strings[10]) || lastRefreshModel.equals(strings[15]));
        sb = new StringBuffer(rangeRepeatsRadio.getText());
        sb.append(strings[13]);
        rangeRepeatsRadio.setText(sb.toString());
        rangeRow.addText(StringDecoder.getLocalized(strings[19]));
        Vector<String> modeItems = new Vector<String>();
        modeItems.add(StringDecoder.getLocalized(strings[8]));
        modeItems.add(StringDecoder.getLocalized(strings[17]));
        String countValue;
        String modeValue;
        // Chooses the starting count and combo label the same way refreshControls does, except
        // that the combo gets the localized labels it actually contains.
        if (lastRefreshModel.equals(strings[15])) {
            countValue = Integer.toString(rangeRepeatsStored);
            modeValue = StringDecoder.getLocalized(strings[17]);
            if (SettingsStore.stopAfterFirst) {
                countValue = Integer.toString(singleRepeatsStored);
                modeValue = StringDecoder.getLocalized(strings[8]);
            }
        } else {
            countValue = Integer.toString(singleRepeatsStored);
            modeValue = StringDecoder.getLocalized(strings[8]);
        }
        rangeRepeatsField = rangeRow.addNumberField(countValue, 1, 100, 3);
        rangeRow.addText(" ");
        repeatsModeCombo = rangeRow.addComboBox(modeItems, modeValue);
        ModeComboListener comboListener = new ModeComboListener(this);
        repeatsModeCombo.addItemListener(comboListener);
        boolean singleRepeatsSelected = lastRefreshModel.equals(StringDecoder.getLocalized(strings[16]));
        singleRepeatsRadio.setSelected(singleRepeatsSelected);
        rangeRepeatsRadio.setSelected(!singleRepeatsSelected);
        // The radios are selected before grouping. The group then keeps at most one of them
        // selected, which saveSettings relies on.
        repeatsModeGroup = new ButtonGroup();
        repeatsModeGroup.add(singleRepeatsRadio);
        repeatsModeGroup.add(rangeRepeatsRadio);
        alwaysExportCheck = exportRow.addCheck(StringDecoder.getLocalized(strings[12]), reuseLocationOnStart);
        Vector<String> unitItems = new Vector<String>();
        unitItems.add(StringDecoder.getLocalized(strings[5]));
        unitItems.add(StringDecoder.getLocalized(strings[21]));
        formatRow.addText(StringDecoder.getLocalized(strings[11]));
        exportFormatCombo = formatRow.addComboBox(unitItems, intervalUnit);
        formatRow.addText(StringDecoder.getLocalized(strings[7]));
        reuseServerCheck = keepRow.addCheck(StringDecoder.getLocalized(strings[18]), replaceExistingValue);
        generalPanelRef.addParts(new Component[]{createBoldLabel(StringDecoder.getLocalized(strings[9])), Box.createVerticalStrut(gap), repeatsRow, rangeRow, exportRow, formatRow, keepRow});
    }

    /**
     * Builds the cache section: a preview label, four mutually exclusive mode radios with their
     * own listeners, and two checkboxes. Under stopAfterFirst the preview checks run on, so a
     * later match overrides an earlier one.
     */
    private void buildCachePanel(Dimension dimension, int gap) {
        boolean stopAfterFirst = SettingsStore.stopAfterFirst;
        cachePanelRef = createPanel();
        HorizontalPanel modeRow = new HorizontalPanel(dimension, 0);
        String localizedDmy = StringDecoder.getLocalized(strings[60]);
        String localizedMdy = StringDecoder.getLocalized(strings[56]);
        String localizedIso = StringDecoder.getLocalized(strings[59]);
        String localizedCompact = StringDecoder.getLocalized(strings[55]);
        String previewText = "";
        preview:
        {
            if (exportFormatMode.equals(localizedDmy)) {
                previewText = "";
                if (!stopAfterFirst) {
                    break preview;
                }
            }
            // The mapping is as coded: the mdy name previews dmyFormatText, the iso name previews
            // mdyFormatText, and the compact name previews ymdFormatText.
            if (exportFormatMode.equals(localizedMdy)) {
                previewText = dmyFormatText;
                if (!stopAfterFirst) {
                    break preview;
                }
            }
            if (exportFormatMode.equals(localizedIso)) {
                previewText = mdyFormatText;
                if (!stopAfterFirst) {
                    break preview;
                }
            }
            if (exportFormatMode.equals(localizedCompact)) {
                previewText = PreferencesDialog.ymdFormatText;
            }
        }
        // The icon is loaded from the application directory plus the file name in strings[58].
        PreferencesDialog.cacheDateLabel = modeRow.addLabelWithIcon(previewText, new ImageIcon(StringUtils.getAppDir() + strings[58]));
        cacheModeDmyRadio = modeRow.addRadioButton(localizedDmy, exportFormatMode.equals(localizedDmy));
        cacheModeMdyRadio = modeRow.addRadioButton(localizedMdy, exportFormatMode.equals(localizedMdy));
        cacheModeIsoRadio = modeRow.addRadioButton(localizedIso, exportFormatMode.equals(localizedIso));
        cacheModeCompactRadio = modeRow.addRadioButton(localizedCompact, exportFormatMode.equals(localizedCompact));
        cacheModeGroup = new ButtonGroup();
        cacheModeGroup.add(cacheModeDmyRadio);
        cacheModeGroup.add(cacheModeMdyRadio);
        cacheModeGroup.add(cacheModeIsoRadio);
        cacheModeGroup.add(cacheModeCompactRadio);
        cacheModeDmyRadio.addActionListener(new ModeOneListener(this));
        cacheModeMdyRadio.addActionListener(new ModeTwoListener(this));
        cacheModeIsoRadio.addActionListener(new ModeThreeListener(this));
        cacheModeCompactRadio.addActionListener(new ModeFourListener(this));
        HorizontalPanel confirmRow = new HorizontalPanel(dimension, 0);
        // This checkbox reports to actionPerformed, which matches its label text to toggle the
        // mode radios.
        autoDeleteCheck = confirmRow.addCheck(StringDecoder.getLocalized(strings[0]), checkWritablePath);
        autoDeleteCheck.addActionListener(this);
        HorizontalPanel jsRow = new HorizontalPanel(dimension, 0);
        checkWritableCheck = jsRow.addCheck(StringDecoder.getLocalized(strings[54]), keepListFile);
        cachePanelRef.addParts(new Component[]{createBoldLabel(StringDecoder.getLocalized(strings[57])), Box.createVerticalStrut(gap), cacheDateLabel, cacheModeDmyRadio, cacheModeMdyRadio, cacheModeIsoRadio, cacheModeCompactRadio, confirmRow, jsRow});
    }

    /**
     * Builds the date section: order radios, a format combo listing today's date in every pattern,
     * a separator combo and the override checkbox. Both order radios start unselected, and
     * refreshControls picks one.
     */
    private void buildDatePanel(Dimension dimension, int gap) {
        datePanelRef = createPanel();
        datePanelRef.add(createBoldLabel(StringDecoder.getLocalized(strings[22])));
        datePanelRef.add(Box.createVerticalStrut(gap));
        datePanelRef.addText(StringDecoder.getLocalized(strings[27]));
        dateOrderMonthFirst = datePanelRef.addRadioButton(dateOrderMonth, false);
        dateOrderDayFirst = datePanelRef.addRadioButton(dateOrderDay, false);
        DateOrderListener orderListener = new DateOrderListener(this);
        dateOrderMonthFirst.addActionListener(orderListener);
        dateOrderDayFirst.addActionListener(orderListener);
        dateOrderGroup = new ButtonGroup();
        dateOrderGroup.add(dateOrderMonthFirst);
        dateOrderGroup.add(dateOrderDayFirst);
        String formatValue = SettingsStore.getValue(strings[26]);
        String separatorValue = SettingsStore.getValue(strings[28]);
        // The format list is formatted for the order stored under key 23, and rebuildDateFormats
        // refills it when the order changes.
        Vector<String> formats = DateFormats.formatAll((Calendar.getInstance()).getTime(), SettingsStore.getValue(strings[23]).equals(""));
        HorizontalPanel formatRow = new HorizontalPanel(dimension, 0);
        dateFormatCombo = formatRow.addComboBox(formats, formatValue);
        HorizontalPanel separatorRow = new HorizontalPanel(dimension, 0);
        separatorRow.addText(strings[25]);
        dateSeparatorCombo = separatorRow.addComboBox(StringDecoder.values, separatorValue);
        // The listener receives the separator value the combo started with.
        dateSeparatorCombo.addItemListener(new SeparatorListener(this, separatorValue));
        datePanelRef.add(separatorRow);
        datePanelRef.add(formatRow);
        datePanelRef.add(Box.createVerticalStrut(gap));
        HorizontalPanel overrideRow = new HorizontalPanel(dimension, 0);
        dateOverrideCheck = overrideRow.addCheck(strings[24], overwriteDateValue);
        datePanelRef.add(dateOverrideCheck);
    }

    private HorizontalPanel createPanel() {
        // Every section panel shares this 240 by 200 size, with extra top padding that sets the
        // sections below the dialog's top edge.
        HorizontalPanel panel = new HorizontalPanel(new Dimension(240, 200), 1);
        panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 10));
        return panel;
    }

    private JButton createButton(String text) {
        JButton button = new JButton(text);
        // The label doubles as the action command, and actionPerformed compares against it.
        button.setActionCommand(text);
        button.addActionListener(this);
        return button;
    }

    private JLabel createBoldLabel(String text) {
        JLabel label = new JLabel(text);
        // Only the style changes; the font family and size stay those of the default label.
        label.setFont(new Font(label.getFont().getName(), Font.BOLD, label.getFont().getSize()));
        return label;
    }

    /**
     * Refills the format combo for the current order radio and keeps the previous choice by
     * position, so the same pattern slot stays selected when the order flips. Before the combo
     * exists it does nothing.
     */
    private static void rebuildDateFormats() {
        boolean stopAfterFirst = SettingsStore.stopAfterFirst;
        if (null != dateFormatCombo) {
            boolean monthFirst = dateOrderMonthFirst.isSelected();
            int selected = dateFormatCombo.getSelectedIndex();
            dateFormatCombo.removeAllItems();
            Vector<String> formats = DateFormats.formatAll((Calendar.getInstance()).getTime(), monthFirst);
            fill:
            {
                for (String format : formats) {
                    dateFormatCombo.addItem(format);
                    // Under stopAfterFirst only the first format is added, and control skips to
                    // the default-pattern selection below.
                    if (stopAfterFirst) {
                        break fill;
                    }
                }
                // keep the previous choice when there was one
                if (selected != -1) {
                    dateFormatCombo.setSelectedIndex(selected);
                    if (!stopAfterFirst) {
                        return;
                    }
                }
            }
            // This is reached when nothing was selected before, or under stopAfterFirst.
            dateFormatCombo.setSelectedItem(DateFormats.getDefaultPattern(monthFirst));
        }
    }

    /**
     * Package-level accessors give other classes in this package the shared static widgets and
     * values.
     */
    static int getRangeCount() {
        return rangeRepeatsStored;
    }

    static NumberField getRangeField() {
        return rangeRepeatsField;
    }

    static int getSingleCount() {
        return singleRepeatsStored;
    }

    static JLabel getPreviewLabel() {
        return cacheDateLabel;
    }

    static String getFormatDmy() {
        return dmyFormatText;
    }

    static String getFormatMdy() {
        return mdyFormatText;
    }

    static String getFormatYmd() {
        return ymdFormatText;
    }

    static void refreshDateFormats() {
        rebuildDateFormats();
    }

    static JComboBox<String> getSeparatorCombo() {
        return dateSeparatorCombo;
    }

    static Dimension getDefaultSize() {
        return defaultFieldDimension;
    }

    // Single-character entries carry an extra XOR layer
    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        // Only arrays of length 0 or 1 get the extra XOR with 104. toCharArray returns a new
        // array, so decodeString can overwrite it in place.
        if (chars.length < 2) {
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ 104);
            }
        }
        return chars;
    }

    // Undoes the rotating XOR key of the string table
    private static String decodeString(char[] chars) {
        int length = chars.length;
        int pos = 0;
        while (pos < length) {
            int code;
            // The key depends on the position modulo 5. For example, position 7 gives 7 % 5 = 2
            // and is XORed with 21, and position 10 starts the cycle again with 89.
            switch (pos % 5) {
                case 0:
                    code = 89;
                    break;
                case 1:
                    code = 40;
                    break;
                case 2:
                    code = 21;
                    break;
                case 3:
                    code = 97;
                    break;
                default:
                    code = 104;
            }
            chars[pos] = (char) (chars[pos] ^ code);
            pos++;
        }
        // The result is interned, so equal decoded entries share one String instance.
        return new String(chars).intern();
    }
}
