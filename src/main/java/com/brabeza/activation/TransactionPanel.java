/*
 * Builds a Swing form that takes the user from a mode choice to one of three entry screens, then
 * turns the filled-in fields into a Transaction applied to the current account. All widgets and
 * the current state live in static fields, and these draw into the one instance that the
 * constructor records before anything is drawn. showState empties the shared rows, builds the
 * panel for the state and lays out the button bar. actionPerformed drives the flow: in state 0 the
 * submit command picks state 1, 2 or 3 from the selected radio button, and in those states it
 * calls submit, which validates that screen's fields and leads back to state 0 on success. Labels
 * come from a two-step XOR decoding passed through StringDecoder.getLocalized.
 */
package com.brabeza.activation;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import com.brabeza.Amount;
import com.brabeza.Item2;
import com.brabeza.TimeUnit;

public class TransactionPanel extends HorizontalPanel implements ActionListener {
    public static int initialMode = 2;
    /**
     * These are the action commands for the three mode radios and for the buttons made from
     * newCommand, submitCommand and helpCommand. actionPerformed compares incoming commands with
     * these exact localized strings.
     */
    private static final String stateOneCommand = StringDecoder.getLocalized(decodeString(toXorChars("")));
    private static final String stateTwoCommand = StringDecoder.getLocalized(decodeString(toXorChars("")));
    private static final String stateThreeCommand = StringDecoder.getLocalized(decodeString(toXorChars("")));
    private static final String newCommand = StringDecoder.getLocalized(decodeString(toXorChars("")));
    private static final String submitCommand = StringDecoder.getLocalized(decodeString(toXorChars("")));
    private static final String helpCommand = StringDecoder.getLocalized(decodeString(toXorChars("")));
    /**
     * Labels of the five unit choices. Their order gives the combo box index, which submit turns
     * into a unit through TimeUnit.getInstance.
     */
    private static final String unitFirst = StringDecoder.getLocalized(decodeString(toXorChars("")));
    private static final String unitSecond = StringDecoder.getLocalized(decodeString(toXorChars("")));
    private static final String unitThird = StringDecoder.getLocalized(decodeString(toXorChars("")));
    private static final String unitFourth = StringDecoder.getLocalized(decodeString(toXorChars("")));
    private static final String unitFifth = StringDecoder.getLocalized(decodeString(toXorChars("")));
    private static final String cancelLabel = StringDecoder.getLocalized(decodeString(toXorChars("")));
    private static final String resetLabel = StringDecoder.getLocalized(decodeString(toXorChars("")));
    /**
     * Every unit combo box is filled from this one list, which the static block below loads once
     * in index order 0 to 4.
     */
    private static Vector<String> unitOptions = new Vector<>();

    static {
        unitOptions.add(unitFirst);
        unitOptions.add(unitSecond);
        unitOptions.add(unitThird);
        unitOptions.add(unitFourth);
        unitOptions.add(unitFifth);
    }

    /**
     * Set by the constructor. showState and the build methods draw into it, so they must not run
     * before a TransactionPanel exists.
     */
    private static TransactionPanel instance = null;
    private static HorizontalPanel summaryPanel = null;
    private static HorizontalPanel entryPanel = null;
    private static HorizontalPanel adjustPanel = null;
    private static HorizontalPanel removePanel = null;
    private static HorizontalPanel buttonPanel = null;
    private static ButtonGroup modeGroup = null;
    private static JButton okButton = null;
    private static JButton cancelButton = null;
    private static JButton helpButton = null;
    private static JButton toggleButton = null;
    private static Item2 account = null;
    /**
     * Current screen: 0 is the mode choice and 1 to 3 are the entry screens picked by the three
     * mode radios. showState, layoutButtons, submit and actionPerformed all branch on it.
     */
    private static int state = 1;
    private static Dimension fieldSize = new Dimension(680, 22);
    private static HorizontalPanel titleRow = null;
    /**
     * Every screen reuses these six rows, and showState empties them before each rebuild, since a
     * Swing component can have only one parent at a time.
     */
    private static HorizontalPanel dateRow = null;
    private static HorizontalPanel primaryRow = null;
    private static HorizontalPanel secondaryRow = null;
    private static HorizontalPanel buttonRow = null;
    private static HorizontalPanel headingRow = null;
    private static DateField dateField = null;
    private static DateField targetDateField = null;
    private static NumberField primaryField = null;
    private static NumberField secondaryField = null;
    /**
     * Starts as an empty combo box. Each entry screen replaces it with a combo filled from
     * unitOptions.
     */
    private static JComboBox unitBox = new JComboBox();
    private static JLabel dateHint = null;
    private static JLabel dateHintSecondary = null;
    private static final Dimension labelSize = new Dimension((int) StringUtils.scaled(180.0F), 22);
    private static final Dimension buttonSize = new Dimension((int) StringUtils.scaled(60.0F), 22);
    private static final Dimension spacerSize = new Dimension(0, 3);
    public static boolean enabled;
    /**
     * Decoded message and label texts, looked up by index. Indices 0 to 24 are used below.
     */
    private static final String[] encodedStrings = {decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    // First step of the string decoding: a single-character string gets its character flipped.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // Only length-one strings are changed here, with 0x5e. decodeString then XORs that
            // same character again with 49, its index-0 key.
            chars[0] ^= 0x5e;
        }
        return chars;
    }

    // Second step of the string decoding: every character is XORed with a rotating five-value key.
    private static String decodeString(char[] chars) {
        int index = 0;
        while (index < chars.length) {
            int key;
            // The key repeats every five characters: index 0 and index 5 both use 49, and index 7
            // uses 6 because 7 % 5 is 2.
            switch (index % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        // Interning makes equal decoded results share one String instance.
        return new String(chars).intern();
    }

    public TransactionPanel(Dimension size, int alignx, int aligny) {
        super(size, alignx, aligny);

        // The summary panel has a fixed width of 1000 and the caller's height. The three entry
        // panels take the full given size.
        summaryPanel = new HorizontalPanel(new Dimension(1000, (int) size.getHeight()), alignx, aligny);
        entryPanel = new HorizontalPanel(size, alignx, aligny);
        adjustPanel = new HorizontalPanel(size, alignx, aligny);
        removePanel = new HorizontalPanel(size, alignx, aligny);

        // instance must be set before initComponents, whose refresh call draws into it, and the
        // date fields must exist before any screen adds them.
        instance = this;
        dateField = new DateField(this, null);
        targetDateField = new DateField(this, null);
        initComponents();
    }

    private void initComponents() {
        titleRow = new HorizontalPanel(fieldSize, 0);
        dateRow = new HorizontalPanel(fieldSize, 0);
        primaryRow = new HorizontalPanel(fieldSize, 0);
        secondaryRow = new HorizontalPanel(fieldSize, 0);
        buttonRow = new HorizontalPanel(fieldSize, 0);
        headingRow = new HorizontalPanel(fieldSize, 0);


        // The buttons are created before refresh because the build methods and layoutButtons place
        // and relabel them.
        okButton = StringUtils.createButton(submitCommand, this);
        buttonPanel = new HorizontalPanel(fieldSize, 0);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        ToggleAction action = new ToggleAction(this, cancelLabel);
        toggleButton = new JButton(action);
        helpButton = StringUtils.createButton(helpCommand, this);
        cancelButton = StringUtils.createButton(newCommand, this);
        // Sets the shared state to 0, so a new panel opens on the mode choice whatever state was
        // left before.
        state = 0;
        refresh();
        // This runs after layoutButtons has filled buttonPanel. Swing removes helpButton from its
        // current place before adding it again, so here it moves to the end behind a 10-pixel gap.
        // The next showState rebuilds the bar.
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(helpButton);
    }

    /**
     * Builds the hint text for a date field from the default format, lowercased and placed between
     * two decoded affixes; for example, dd.MM.yyyy becomes dd.mm.yyyy. showState builds the same
     * text inline for its two hint labels.
     */
    private static String dateFormatPattern() {
        String dateFormat = DateFormats.createDefaultFormat().toPattern();
        return encodedStrings[23] + dateFormat.toLowerCase() + encodedStrings[22];
    }

    private static void refresh() {
        showState(state);
    }

    public static void showState(int newState) {
        boolean flag = enabled;
        // state is stored first because layoutButtons reads it to decide whether cancelButton
        // appears.
        state = newState;

        // The panel stays hidden while it is emptied and rebuilt, and is shown again only after
        // buttonPanel has been added.
        instance.setVisible(false);
        instance.removeAll();

        String dateFormat = DateFormats.createDefaultFormat().toPattern();
        // Fresh hint labels are made on every call, so each screen shows the current default date
        // format.
        dateHint = new JLabel(encodedStrings[23] + dateFormat.toLowerCase() + encodedStrings[22]);
        dateHintSecondary = new JLabel(encodedStrings[23] + dateFormat.toLowerCase() + encodedStrings[22]);

        headingRow.removeAll();
        dateRow.removeAll();
        titleRow.removeAll();
        primaryRow.removeAll();
        secondaryRow.removeAll();
        buttonRow.removeAll();

        // Restores the toggle button label and clears the note text on every screen change.
        resetPanel();

        // With enabled false, each case builds only its own screen and returns. With enabled true,
        // execution runs on into the later cases, so more than one screen is added. States outside
        // 0 to 3 get only the button bar.
        switch(newState) {
            case 0:
                buildIdlePanel();
                if (!flag) {
                    layoutButtons();
                    instance.add(buttonPanel);
                    instance.setVisible(true);
                    return;
                }
            case 1:
                buildEntryPanel();
                if (!flag) {
                    layoutButtons();
                    instance.add(buttonPanel);
                    instance.setVisible(true);
                    return;
                }
            case 2:
                buildAdjustPanel();
                if (!flag) {
                    layoutButtons();
                    instance.add(buttonPanel);
                    instance.setVisible(true);
                    return;
                }
            case 3:
                buildRemovePanel();
                layoutButtons();
                instance.add(buttonPanel);
                instance.setVisible(true);
                return;
            default:
                layoutButtons();
                instance.add(buttonPanel);
                instance.setVisible(true);
                return;
        }
    }

    private Date parseDate(String str) {
        // Null and empty input report the same localized error as unparsable text and give null,
        // so callers only need the null check.
        if (null == str || str.length() == 0) {
            ErrorLog.error(StringDecoder.getLocalized(encodedStrings[1]));
            return null;
        }

        SimpleDateFormat sdf = DateFormats.createDefaultFormat();
        // Strict parsing rejects out-of-range fields, such as a 31st of February, instead of
        // rolling them into the next month. parse(String) can still stop before trailing
        // characters.
        sdf.setLenient(false);

        try {
            return sdf.parse(str);
        } catch (ParseException pe) {
        }

        ErrorLog.error(StringDecoder.getLocalized(encodedStrings[1]));
        return null;
    }

    private static void resetPanel() {
        toggleButton.setText(cancelLabel);
        NoteBuffer.setText("");
    }

    public static void validateInput() {
        // value is dereferenced directly, so SettingsStore.getValue must return non-null for this
        // key.
        String value = SettingsStore.getValue(encodedStrings[11]);

        // A setting left at its default or blank counts as unset: a status message is shown and
        // the preferences dialog opens on page 3.
        if (value.equals(SettingsStore.defaultValueFor(encodedStrings[11])) || value.equals("")) {
            ErrorLog.showStatus(20, encodedStrings[10]);
            PreferencesDialog.showPage(AppContext.mainFrame, 3);
        }
    }

    /**
     * Mode-choice screen: a heading with the project name in bold, an italic line, and three radio
     * buttons in one ButtonGroup, so at most one mode is selected. actionPerformed reads that
     * selection to move to state 1, 2 or 3.
     */
    private static void buildIdlePanel() {
        summaryPanel.removeAll();

        headingRow.addText(StringDecoder.getLocalized(encodedStrings[13]));
        headingRow.addGlue();

        Font font = headingRow.getFont();
        Font labelFont = new Font(font.getName(), Font.BOLD, font.getSize());
        final String name = AppContext.getSettings().getName();
        FixedLabel projectLabel = new FixedLabel(name, labelSize, labelFont);
        headingRow.addLabel(projectLabel);

        labelFont = new Font(font.getName(), Font.ITALIC, font.getSize());
        projectLabel = new FixedLabel(StringDecoder.getLocalized(encodedStrings[14]), labelSize, labelFont);
        dateRow.addLabel(projectLabel);

        JRadioButton entryRadio = titleRow.addRadioButton(stateOneCommand, false);
        JRadioButton adjustRadio = primaryRow.addRadioButton(stateTwoCommand, false);
        JRadioButton removeRadio = secondaryRow.addRadioButton(stateThreeCommand, false);

        modeGroup = new ButtonGroup();
        modeGroup.add(entryRadio);
        modeGroup.add(adjustRadio);
        modeGroup.add(removeRadio);

        summaryPanel.setLayout(new BoxLayout(summaryPanel, BoxLayout.Y_AXIS));
        summaryPanel.add(headingRow);
        summaryPanel.add(dateRow);
        summaryPanel.add(titleRow);
        summaryPanel.add(primaryRow);
        summaryPanel.add(secondaryRow);
        // On this screen okButton gets a different label. The entry screens set it back to
        // submitCommand.
        okButton.setText(StringDecoder.getLocalized(encodedStrings[12]));
        buttonPanel.add(cancelButton);
        instance.add(summaryPanel);
    }

    /**
     * Screen for state 1: a start date, then either a count in primaryField with a unit, or an end
     * date typed into secondaryField. submit reads these fields in the same order.
     */
    private static void buildEntryPanel() {
        HorizontalPanel panel = entryPanel;
        panel.removeAll();
        dateRow.addText(StringDecoder.getLocalized(encodedStrings[15]));
        dateRow.add(StringUtils.horizontalSpacer());
        dateRow.add(dateField);
        dateRow.add(StringUtils.horizontalSpacer());
        dateRow.addText(dateFormatPattern());
        titleRow.addText(StringDecoder.getLocalized(encodedStrings[14]));

        // submit recognizes this choice by comparing the selected button's action command with
        // this same localized text.
        JRadioButton durationRadio = primaryRow.addRadioButton(StringDecoder.getLocalized(encodedStrings[4]), false);
        primaryRow.add(StringUtils.horizontalSpacer());
        // Accepts 0 to 32767, and submit parses its text with Integer.parseInt.
        primaryField = primaryRow.addNumberField("", 0, 32767, 3);
        primaryRow.add(StringUtils.horizontalSpacer());
        // Replaces the shared combo box and preselects unitSecond. clearFields later selects index
        // 0.
        unitBox = primaryRow.addComboBox(unitOptions, unitSecond);
        JRadioButton endDateRadio = secondaryRow.addRadioButton(StringDecoder.getLocalized(encodedStrings[16]), false);
        // Holds the end date as plain text. submit passes it to parseDate, and the hint label
        // beside it shows the expected format.
        secondaryField = new NumberField("", 6);
        secondaryRow.add(StringUtils.horizontalSpacer());
        secondaryRow.add(secondaryField);
        secondaryRow.add(StringUtils.horizontalSpacer());
        secondaryRow.add(dateHintSecondary);
        // A new group replaces the mode group, so the choice here is between this screen's two
        // radios only.
        modeGroup = new ButtonGroup();
        modeGroup.add(durationRadio);
        modeGroup.add(endDateRadio);
        buttonRow.add(toggleButton);
        panel.add(dateRow);
        panel.add(titleRow);
        panel.add(primaryRow);
        panel.add(secondaryRow);
        panel.add(Box.createRigidArea(spacerSize));
        panel.add(buttonRow);
        okButton.setText(submitCommand);
        buttonPanel.remove(cancelButton);
        instance.add(panel);
    }

    /**
     * Screen for state 2: a date, then either a percentage from 0 to 100 in primaryField, or an
     * amount with a unit in secondaryField.
     */
    private static void buildAdjustPanel() {
        adjustPanel.removeAll();
        dateRow.addText(StringDecoder.getLocalized(encodedStrings[20]));
        dateRow.add(StringUtils.horizontalSpacer());
        dateRow.add(dateField);
        dateRow.add(StringUtils.horizontalSpacer());
        dateRow.add(dateHint);
        titleRow.addText(StringDecoder.getLocalized(encodedStrings[14]));

        JRadioButton percentageRadio = primaryRow.addRadioButton(StringDecoder.getLocalized(encodedStrings[5]), false);
        primaryRow.add(StringUtils.horizontalSpacer());
        primaryField = primaryRow.addNumberField("", 0, 100, 10);
        primaryRow.add(StringUtils.horizontalSpacer());
        primaryRow.addText(StringDecoder.getLocalized(encodedStrings[19]));

        JRadioButton adjustmentRadio = secondaryRow.addRadioButton(StringDecoder.getLocalized(encodedStrings[18]), false);
        secondaryRow.add(StringUtils.horizontalSpacer());
        secondaryField = secondaryRow.addNumberField("", 0, 32767, 10);
        secondaryRow.add(StringUtils.horizontalSpacer());
        secondaryRow.addText(StringDecoder.getLocalized(encodedStrings[17]));
        secondaryRow.add(StringUtils.horizontalSpacer());
        unitBox = secondaryRow.addComboBox(unitOptions, unitSecond);
        secondaryRow.add(StringUtils.horizontalSpacer());
        secondaryRow.addText(StringDecoder.getLocalized(encodedStrings[21]));
        modeGroup = new ButtonGroup();
        modeGroup.add(percentageRadio);
        modeGroup.add(adjustmentRadio);
        buttonRow.add(toggleButton);
        adjustPanel.add(dateRow);
        adjustPanel.add(titleRow);
        adjustPanel.add(primaryRow);
        adjustPanel.add(secondaryRow);
        adjustPanel.add(Box.createRigidArea(spacerSize));
        adjustPanel.add(buttonRow);
        okButton.setText(submitCommand);
        buttonPanel.add(cancelButton);
        instance.add(adjustPanel);
    }

    /**
     * Screen for state 3: a date, then either a target date in targetDateField, or a remaining
     * amount with a unit.
     */
    private static void buildRemovePanel() {
        removePanel.removeAll();
        dateRow.addText(StringDecoder.getLocalized(encodedStrings[20]));
        dateRow.add(StringUtils.horizontalSpacer());
        dateRow.add(dateField);
        dateRow.add(StringUtils.horizontalSpacer());
        dateRow.add(dateHint);
        titleRow.addText(StringDecoder.getLocalized(encodedStrings[14]));

        JRadioButton targetDateRadio = primaryRow.addRadioButton(StringDecoder.getLocalized(encodedStrings[2]), false);
        primaryRow.add(StringUtils.horizontalSpacer());
        primaryRow.add(targetDateField);
        primaryRow.add(StringUtils.horizontalSpacer());
        primaryRow.add(dateHintSecondary);
        JRadioButton remainingRadio = secondaryRow.addRadioButton(StringDecoder.getLocalized(encodedStrings[24]), false);
        secondaryRow.add(StringUtils.horizontalSpacer());
        secondaryField = secondaryRow.addNumberField("", 0, 32767, 10);
        secondaryRow.add(StringUtils.horizontalSpacer());
        unitBox = secondaryRow.addComboBox(unitOptions, unitSecond);
        modeGroup = new ButtonGroup();
        modeGroup.add(targetDateRadio);
        modeGroup.add(remainingRadio);
        buttonRow.add(toggleButton);
        removePanel.add(dateRow);
        removePanel.add(titleRow);
        removePanel.add(primaryRow);
        removePanel.add(secondaryRow);
        removePanel.add(Box.createRigidArea(spacerSize));
        removePanel.add(buttonRow);
        okButton.setText(submitCommand);
        buttonPanel.add(cancelButton);
        instance.add(removePanel);
    }

    /**
     * Returns to the mode choice with all entry fields cleared. actionPerformed calls this after a
     * successful submit.
     */
    public static void reset() {
        state = 0;
        clearFields();
        refresh();
    }

    public static void setAccount(Item2 acc) {
        account = acc;
    }

    /**
     * Each field is checked for null because the number fields are first created by a build
     * method. unitBox is checked for items because it starts as an empty combo box.
     */
    private static void clearFields() {
        if (null != dateField) {
            dateField.setText("");
        }

        if (null != targetDateField) {
            targetDateField.setText("");
        }

        if (null != primaryField) {
            primaryField.setText("");
        }

        if (null != secondaryField) {
            secondaryField.setText("");
        }

        if (null != unitBox && unitBox.getItemCount() > 0) {
            unitBox.setSelectedIndex(0);
        }
    }

    /**
     * Reads the fields of the current state into a Transaction and applies it to account. Returns
     * true only when applyTo reports no errors.
     */
    private boolean submit() {
        boolean flag = enabled;
        Transaction tx = new Transaction();
        tx.setAccount(account);
        // The date is parsed before the selection checks, so an empty or bad date logs its error
        // even when no option is chosen.
        Date date = parseDate(dateField.getText());
        ButtonModel model = modeGroup.getSelection();

        if (null == model) {
            ErrorLog.showError(encodedStrings[8]);
            return false;
        }

        String operation = model.getActionCommand();

        // A missing action command fails without a message.
        if (null == operation) {
            return false;
        }

        // parseDate has already reported the error, so this only moves focus.
        if (null == date) {
            dateField.requestFocusInWindow();
            return false;
        }

        tx.setNote(NoteBuffer.getText());

        // With enabled false, each case stops after its own fields. With enabled true, it runs on
        // into the next case.
        switch (state) {
            case 1:
                tx.setStartDate(date);

                // Duration branch: text 3 with the unit at combo index 1 gives Amount(3.0,
                // TimeUnit.getInstance(1), settings). With enabled false, the end date is then
                // skipped.
                if (operation.equals(StringDecoder.getLocalized(encodedStrings[4]))) {
                    TimeUnit unit = TimeUnit.getInstance(unitBox.getSelectedIndex());
                    String str = primaryField.getText();

                    if (str.length() == 0) {
                        ErrorLog.showError(encodedStrings[7]);
                        primaryField.requestFocusInWindow();
                        return false;
                    }

                    double quantity = Integer.parseInt(str);
                    tx.setDuration(new Amount(quantity, unit, AppContext.getSettings()));
                    if (!flag) {
                        break;
                    }
                }

                // Reached when the end-date radio is selected, so the end date is read from
                // secondaryField.
                date = parseDate(secondaryField.getText());

                if (null == date) {
                    secondaryField.requestFocusInWindow();
                    return false;
                }

                tx.setEndDate(date);
                if (!flag) {
                    break;
                }
            case 2:
                tx.setDate(date);

                // Percentage branch. Otherwise the adjustment amount and unit from secondaryField
                // are used, parsed as a double so fractions are allowed.
                if (operation.equals(StringDecoder.getLocalized(encodedStrings[5]))) {
                    String percentText = primaryField.getText();

                    if (percentText.length() == 0) {
                        ErrorLog.showError(encodedStrings[3]);
                        primaryField.requestFocusInWindow();
                        return false;
                    }

                    tx.setPercentage(Integer.parseInt(percentText));
                    if (!flag) {
                        break;
                    }
                }

                TimeUnit unit = TimeUnit.getInstance(unitBox.getSelectedIndex());
                String amountText = secondaryField.getText();

                if (amountText.length() == 0) {
                    ErrorLog.showError(encodedStrings[7]);
                    secondaryField.requestFocusInWindow();
                    return false;
                }

                double amount = Double.parseDouble(amountText);
                tx.setAdjustment(new Amount(amount, unit, AppContext.getSettings()));
                if (!flag) {
                    break;
                }
            case 3:
                tx.setDate(date);

                // Target-date branch. Otherwise the remaining amount is read like the adjustment,
                // with its own empty-field message.
                if (operation.equals(StringDecoder.getLocalized(encodedStrings[2]))) {
                    Date targetDate = parseDate(targetDateField.getText());

                    if (null == targetDate) {
                        targetDateField.requestFocusInWindow();
                        return false;
                    }

                    tx.setTargetDate(targetDate);
                    if (!flag) {
                        break;
                    }
                }

                unit = TimeUnit.getInstance(unitBox.getSelectedIndex());
                amountText = secondaryField.getText();

                if (amountText.length() == 0) {
                    ErrorLog.showError(encodedStrings[6]);
                    secondaryField.requestFocusInWindow();
                    return false;
                }

                amount = Double.parseDouble(amountText);
                tx.setRemaining(new Amount(amount, unit, AppContext.getSettings()));
                break;
        }

        // applyTo returns a list of error messages. On failure only the first is shown, and the
        // entered values stay in place for correction.
        ArrayList<String> errList = tx.applyTo(account);

        if (errList.isEmpty()) {
            ErrorLog.showStatus(10, StringDecoder.getLocalized(encodedStrings[9]) + " " + tx.getSummary());
            // On success resetPanel clears the note. actionPerformed then calls reset to clear the
            // fields and return to state 0.
            resetPanel();
            return true;
        }

        ErrorLog.showStatus(10, errList.get(0));
        return false;
    }

    /**
     * Each return path calls AppContext.endBusy to match the beginBusy call made first.
     */
    public void actionPerformed(ActionEvent e) {
        boolean flag = enabled;
        AppContext.beginBusy();
        String command = e.getActionCommand();
        // In state 0 the submit command only chooses the next screen. In states 1 to 3 it submits.
        if (command.equals(submitCommand)) {
            switch (state) {
                case 0: {
                    ButtonModel model = modeGroup.getSelection();
                    // With no mode selected, nothing happens and the screen stays as it is.
                    if (null == model) {
                        break;
                    }
                    String action = model.getActionCommand();
                    selectMode: {
                        // Maps the selected radio's command to state 1, 2 or 3. If none matches,
                        // the break leaves the switch without redrawing.
                        if (action.equals(stateOneCommand)) {
                            state = 1;
                            if (!flag) {
                                break selectMode;
                            }
                        }
                        if (action.equals(stateTwoCommand)) {
                            state = 2;
                            if (!flag) {
                                break selectMode;
                            }
                        }
                        if (!action.equals(stateThreeCommand)) {
                            break;
                        }
                        state = 3;
                    }
                    refresh();
                    if (!flag) {
                        break;
                    }
                }
                default:
                    // A failed submit keeps the current screen and its input. A successful one
                    // returns to the mode choice.
                    if (submit()) {
                        reset();
                        break;
                    }
            }

            if (!flag) {
                AppContext.endBusy();
                return;
            }
        }

        // Goes back to the mode choice without clearing the fields, unlike reset.
        if (command.equals(newCommand)) {
            showState(0);
            if (!flag) {
                AppContext.endBusy();
                return;
            }
        }

        if (command.equals(helpCommand)) {
            // Opens a help file whose path is the localized base from StringUtils followed by a
            // decoded file name.
            StringUtils.openFile(StringUtils.buildLocalizedPath() + encodedStrings[0]);
        }

        AppContext.endBusy();
    }

    /**
     * Rebuilds the bar aligned to the right: glue first, then cancelButton only in states 1 to 3,
     * then help and ok with 10-pixel gaps.
     */
    private static void layoutButtons() {
        buttonPanel.removeAll();
        buttonPanel.add(Box.createHorizontalGlue());

        switch (state) {
            case 1:
            case 2:
            case 3:
                buttonPanel.add(cancelButton);
                buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        }

        buttonPanel.add(helpButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(okButton);
    }

    /**
     * Shows resetLabel on the toggle button while editing and cancelLabel otherwise. resetPanel
     * restores cancelLabel on each screen change.
     */
    static void setToggleLabel(boolean editing) {
        toggleButton.setText(editing ? resetLabel : cancelLabel);
    }

    /**
     * Returns the shared Dimension itself, so a caller that changes it changes it for every other
     * caller.
     */
    static Dimension getButtonSize() {
        return buttonSize;
    }
}
