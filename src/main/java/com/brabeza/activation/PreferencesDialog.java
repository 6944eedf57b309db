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

public class PreferencesDialog extends JDialog implements ActionListener, ListSelectionListener {
    private static PreferencesDialog createInstance;
    private static JList<String> sectionList;
    public static int exitCode;
    private static final String cancelLabel;
    private static final String okLabel;
    private static final String resetLabel;
    private static final String dmyFormatText;
    private static final String mdyFormatText;
    private static final String ymdFormatText;
    private static JPanel contentPanel;
    private static FormPanel generalPanelRef;
    private static FormPanel cachePanelRef;
    private static FormPanel datePanelRef;
    private static FormPanel advancedPanelRef;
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
    private static InputField serverKeyField;
    private static InputField authUserField;
    private static InputField authPassField;
    private static Dimension defaultFieldDimension;
    private static String lastRefreshModel;
    private static int singleRepeatsValue;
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
    private static boolean splashPullActive;
    private static final String dateOrderMonth;
    private static final String dateOrderDay;
    private static final String[] strings;

    static {
        exitCode = 2;
        cancelLabel = LocaleStrings.getLocalized(decodeString(xorChars("")));
        okLabel = LocaleStrings.getLocalized(decodeString(xorChars("")));
        resetLabel = LocaleStrings.getLocalized(decodeString(xorChars("")));
        dmyFormatText = LocaleStrings.getLocalized(decodeString(xorChars("")));
        mdyFormatText = LocaleStrings.getLocalized(decodeString(xorChars("")));
        ymdFormatText = LocaleStrings.getLocalized(decodeString(xorChars("")));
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
        keepListFile = true;
        dateFormatPattern = "";
        dateCodePattern = "";
        dateSeparatorChar = "";
        overwriteDateValue = true;
        serverKeyValue = "";
        authUsername = "";
        authPassword = "";
        splashPullActive = false;
        dateOrderMonth = LocaleStrings.getLocalized(decodeString(xorChars("")));
        dateOrderDay = LocaleStrings.getLocalized(decodeString(xorChars("")));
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
        return showPage(frame, 0);
    }

    public static boolean showPage(Frame frame, int i) {
        if (exitCode == 0) {
            return true;
        }
        if (!loadSettings()) {
            exitCode = 2;
            return false;
        }
        exitCode = 0;
        if (createInstance == null) {
            createInstance = new PreferencesDialog(frame);
            if (PropertyStore.stopAfterFirst) {
                refreshControls();
            }
        } else {
            refreshControls();
        }
        if (i == 3) {
            splashPullActive = true;
        }
        createInstance.showPanel(i);
        createInstance.setLocationRelativeTo(frame);
        createInstance.setVisible(true);
        return true;
    }

    private PreferencesDialog(Frame owner) {
        super(owner, LocaleStrings.getLocalized(strings[47]), true);
        buildUi();
    }

    private static boolean loadSettings() {
        lastRefreshModel = PropertyStore.getValue(strings[42]);
        singleRepeatsValue = Integer.parseInt(PropertyStore.getValue(strings[35]));
        singleRepeatsStored = Integer.parseInt(PropertyStore.getValue(strings[45]));
        rangeRepeatsStored = Integer.parseInt(PropertyStore.getValue(strings[37]));
        intervalUnit = PropertyStore.getValue(strings[46]);
        replaceExistingValue = PropertyStore.getValue(strings[43]).equals("");
        reuseLocationOnStart = PropertyStore.getValue(strings[44]).equals("");
        exportFormatMode = PropertyStore.getValue(strings[34]);
        checkWritablePath = PropertyStore.getValue(strings[36]).equals("");
        keepListFile = PropertyStore.getValue(strings[39]).equals("");
        overwriteDateValue = PropertyStore.getValue(strings[33]).equals("");
        Settings2 settings = AppContext.getSettings();
        if (overwriteDateValue && settings != null) {
            DateSettings dateSettings = settings.getDateSettings();
            boolean dayFirst = !dateSettings.areMonthsFirst();
            dateFormatPattern = DateFormats.getPattern(dateSettings.getValue(), dayFirst);
            dateSeparatorChar = dateSettings.getDateSeparator();
            dateCodePattern = dayFirst ? "" : "";
            if (PropertyStore.stopAfterFirst) {
                dateFormatPattern = PropertyStore.getValue(strings[26]);
                dateSeparatorChar = PropertyStore.getValue(strings[28]);
                dateCodePattern = PropertyStore.getValue(strings[23]);
            }
        } else {
            dateFormatPattern = PropertyStore.getValue(strings[26]);
            dateSeparatorChar = PropertyStore.getValue(strings[28]);
            dateCodePattern = PropertyStore.getValue(strings[23]);
        }
        serverKeyValue = PropertyStore.getValue(strings[40]);
        authUsername = PropertyStore.getValue(strings[41]);
        authPassword = PropertyStore.getValue(strings[38]);
        rebuildDateFormats();
        return true;
    }

    private static boolean saveSettings() {
        boolean stopAfterFirst = PropertyStore.stopAfterFirst;
        serverKeyValue = serverKeyField.getText();
        authUsername = authUserField.getText();
        authPassword = authPassField.getText();
        if (splashPullActive && (serverKeyValue.equals(PropertyStore.defaultValueFor(strings[40])) || serverKeyValue.length() < 6 || authUsername.length() < 3 || authPassword.length() < 1)) {
            Messages.show(20, strings[61]);
            return false;
        }
        lastRefreshModel = repeatsModeGroup.getSelection().getActionCommand();
        if (lastRefreshModel.equals(LocaleStrings.getLocalized(strings[20]))) {
            String unit = (String) repeatsModeCombo.getSelectedItem();
            String countText = rangeRepeatsField.getText();
            if (unit.equals(LocaleStrings.getLocalized(strings[8]))) {
                singleRepeatsStored = countText.length() > 0 ? Integer.parseInt(countText) : 1;
                lastRefreshModel = strings[10];
                if (stopAfterFirst) {
                    rangeRepeatsStored = countText.length() > 0 ? Integer.parseInt(countText) : 1;
                    lastRefreshModel = strings[15];
                }
            } else {
                rangeRepeatsStored = countText.length() > 0 ? Integer.parseInt(countText) : 1;
                lastRefreshModel = strings[15];
            }
        }
        singleRepeatsValue = Integer.parseInt(singleRepeatsField.getText());
        intervalUnit = (String) exportFormatCombo.getSelectedItem();
        replaceExistingValue = reuseServerCheck.isSelected();
        reuseLocationOnStart = alwaysExportCheck.isSelected();
        exportFormatMode = cacheModeGroup.getSelection().getActionCommand();
        checkWritablePath = autoDeleteCheck.isSelected();
        keepListFile = checkWritableCheck.isSelected();
        dateCodePattern = dateOrderGroup.getSelection().getActionCommand();
        dateFormatPattern = DateFormats.getPattern(dateFormatCombo.getSelectedIndex(), dateCodePattern.equals(dateOrderMonth));
        dateSeparatorChar = (String) dateSeparatorCombo.getSelectedItem();
        overwriteDateValue = dateOverrideCheck.isSelected();
        if (singleRepeatsValue < 1) {
            singleRepeatsValue = 1;
        }
        if (singleRepeatsValue > 100) {
            singleRepeatsValue = 100;
        }
        singleRepeatsStored = Math.max(singleRepeatsStored, 1);
        rangeRepeatsStored = Math.max(rangeRepeatsStored, 1);
        PropertyStore.setValue(strings[42], lastRefreshModel);
        PropertyStore.setValue(strings[35], Integer.toString(singleRepeatsValue));
        PropertyStore.setValue(strings[45], Integer.toString(singleRepeatsStored));
        PropertyStore.setValue(strings[37], Integer.toString(rangeRepeatsStored));
        PropertyStore.setValue(strings[46], intervalUnit);
        PropertyStore.setValue(strings[43], replaceExistingValue ? "" : "");
        PropertyStore.setValue(strings[44], reuseLocationOnStart ? "" : "");
        PropertyStore.setValue(strings[34], exportFormatMode);
        PropertyStore.setValue(strings[26], dateFormatPattern);
        PropertyStore.setValue(strings[28], dateSeparatorChar);
        PropertyStore.setValue(strings[33], overwriteDateValue ? "" : "");
        String orderCode = dateCodePattern.equals(dateOrderMonth) ? "" : "";
        PropertyStore.setValue(strings[23], orderCode);
        PropertyStore.setValue(strings[36], checkWritablePath ? "" : "");
        PropertyStore.setValue(strings[39], keepListFile ? "" : "");
        PropertyStore.setValue(strings[40], serverKeyValue);
        PropertyStore.setValue(strings[41], authUsername);
        PropertyStore.setValue(strings[38], authPassword);
        return true;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        boolean stopAfterFirst = PropertyStore.stopAfterFirst;
        String action = actionEvent.getActionCommand();
        handled:
        {
            if (action.equals(cancelLabel)) {
                splashPullActive = false;
                setVisible(false);
                exitCode = 2;
                if (!stopAfterFirst) {
                    break handled;
                }
            }
            if (action.equals(okLabel)) {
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
                int choice = JOptionPane.showConfirmDialog(this, LocaleStrings.getLocalized(strings[3]) + LocaleStrings.getLocalized(strings[1]), LocaleStrings.getLocalized(strings[2]), JOptionPane.YES_NO_CANCEL_OPTION);
                switch (choice) {
                    case 0:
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
            if (action.equals(LocaleStrings.getLocalized(strings[0]))) {
                updateModeEnabled();
                if (autoDeleteCheck.isSelected()) {
                    Messages.show(10, strings[4]);
                }
            }
        }
        if (AppContext.debugFlag != 0) {
            PropertyStore.stopAfterFirst = !stopAfterFirst;
        }
    }

    private static void updateModeEnabled() {
        boolean enabled = !autoDeleteCheck.isSelected();
        cacheModeDmyRadio.setEnabled(enabled);
        cacheModeMdyRadio.setEnabled(enabled);
        cacheModeIsoRadio.setEnabled(enabled);
        cacheModeCompactRadio.setEnabled(enabled);
    }

    private void showPanel(int i) {
        boolean stopAfterFirst = PropertyStore.stopAfterFirst;
        if (null != contentPanel) {
            getContentPane().remove(contentPanel);
        }
        selectedSectionIndex = i;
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
        getContentPane().add(contentPanel, strings[48]);
        sectionList.setSelectedIndex(selectedSectionIndex);
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    public void valueChanged(ListSelectionEvent e) {
        showPanel(sectionList.getSelectedIndex());
    }

    private void resetSettings(int index) {
        boolean stopAfterFirst = PropertyStore.stopAfterFirst;
        switch (index) {
            case 0:
                PropertyStore.storeDefault(strings[42]);
                PropertyStore.storeDefault(strings[35]);
                PropertyStore.storeDefault(strings[45]);
                PropertyStore.storeDefault(strings[37]);
                PropertyStore.storeDefault(strings[46]);
                PropertyStore.storeDefault(strings[43]);
                PropertyStore.storeDefault(strings[44]);
                if (!stopAfterFirst) {
                    break;
                }
            case 1:
                PropertyStore.storeDefault(strings[34]);
                PropertyStore.storeDefault(strings[36]);
                PropertyStore.storeDefault(strings[39]);
                if (!stopAfterFirst) {
                    break;
                }
            case 2:
                PropertyStore.storeDefault(strings[26]);
                PropertyStore.storeDefault(strings[36]);
                if (!stopAfterFirst) {
                    break;
                }
            case 3:
                PropertyStore.storeDefault(strings[40]);
                PropertyStore.storeDefault(strings[41]);
                PropertyStore.storeDefault(strings[38]);
        }
        PropertyStore.save();
        loadSettings();
        refreshControls();
    }

    private static void refreshControls() {
        boolean stopAfterFirst = PropertyStore.stopAfterFirst;
        boolean hasRepeats = lastRefreshModel.equals(LocaleStrings.getLocalized(strings[16]));
        singleRepeatsRadio.setSelected(hasRepeats);
        rangeRepeatsRadio.setSelected(!hasRepeats);
        singleRepeatsField.setText(Integer.toString(singleRepeatsValue));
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
        exit:
        {
            if (exportFormatMode.equals(LocaleStrings.getLocalized(strings[56]))) {
                cacheModeMdyRadio.setSelected(true);
                if (!stopAfterFirst) {
                    break exit;
                }
            }
            if (exportFormatMode.equals(LocaleStrings.getLocalized(strings[59]))) {
                cacheModeIsoRadio.setSelected(true);
                if (!stopAfterFirst) {
                    break exit;
                }
            }
            if (exportFormatMode.equals(LocaleStrings.getLocalized(strings[55]))) {
                cacheModeCompactRadio.setSelected(true);
                if (stopAfterFirst) {
                    cacheModeDmyRadio.setSelected(true);
                }
            } else {
                cacheModeDmyRadio.setSelected(true);
            }
        }
        boolean isDayFirst = PropertyStore.getValue(strings[23]).equals("");
        dateOrderMonthFirst.setSelected(isDayFirst);
        dateOrderDayFirst.setSelected(!isDayFirst);
        int formatIndex = DateFormats.findIndex(PropertyStore.getValue(strings[26]));
        if (formatIndex != -1) {
            dateFormatCombo.setSelectedIndex(formatIndex);
            if (stopAfterFirst) {
                dateFormatCombo.setSelectedItem(DateFormats.getDefaultPattern(isDayFirst));
            }
        } else {
            dateFormatCombo.setSelectedItem(DateFormats.getDefaultPattern(isDayFirst));
        }
        String separator = PropertyStore.getValue(strings[28]);
        dateSeparatorCombo.setSelectedItem(separator);
        autoDeleteCheck.setSelected(checkWritablePath);
        updateModeEnabled();
        checkWritableCheck.setSelected(keepListFile);
        serverKeyField.setText(serverKeyValue);
        authUserField.setText(authUsername);
        authPassField.setText(authPassword);
    }

    private void buildUi() {
        setResizable(false);
        int dialogWidth = (int) SpvSettings.scaled(430.0F);
        int dialogHeight = (int) SpvSettings.scaled(320.0F);
        setSize(dialogWidth, dialogHeight);
        Vector<String> labels = new Vector<String>();
        labels.add(LocaleStrings.getLocalized(strings[52]));
        labels.add(LocaleStrings.getLocalized(strings[50]));
        labels.add(LocaleStrings.getLocalized(strings[22]));
        labels.add(LocaleStrings.getLocalized(strings[31]));
        sectionList = new JList<String>(labels);
        JScrollPane scrollPane = new JScrollPane(sectionList);
        scrollPane.setPreferredSize(new Dimension(120, 40));
        scrollPane.setAlignmentX(0.0F);
        JPanel listPanel = new JPanel();
        listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.PAGE_AXIS));
        JLabel listCaption = new JLabel(LocaleStrings.getLocalized(strings[49]));
        listCaption.setLabelFor(sectionList);
        listPanel.add(listCaption);
        listPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        listPanel.add(scrollPane);
        listPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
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
        content.add(contentPanel, strings[48]);
        content.add(buttonPanel, strings[53]);
        sectionList.addListSelectionListener(this);
        getRootPane().setDefaultButton(okButton);
        refreshControls();
    }

    private void buildPanels() {
        double factor = SpvSettings.isSupportedLocale() ? 1.3 : 1.0;
        int fieldWidth = (int) (SpvSettings.scaled(220.0F) * factor);
        Dimension fieldSize = new Dimension(fieldWidth, 30);
        int fieldHeight = 12;
        buildGeneralPanel(fieldSize, fieldHeight);
        buildCachePanel(fieldSize, fieldHeight);
        buildDatePanel(fieldSize, fieldHeight);
        buildAdvancedPanel(fieldSize, fieldHeight);
    }

    private void buildAdvancedPanel(Dimension dimension, int i) {
        advancedPanelRef = createPanel();
        int captionHeight = (int) SpvSettings.scaled(40.0F);
        int fieldHeight = (int) SpvSettings.scaled(180.0F);
        int panelHeight = (int) SpvSettings.scaled(150.0F);
        int spacerSize = (int) SpvSettings.scaled(10.0F);
        FormPanel captionPanel = new FormPanel(new Dimension(captionHeight, panelHeight), 1);
        FormPanel inputPanel = new FormPanel(new Dimension(fieldHeight, panelHeight), 1);
        FormPanel rowPanel = new FormPanel(new Dimension((int) dimension.getWidth(), 200), 0);
        captionPanel.addPart(SpvSettings.verticalStrut((int) SpvSettings.scaled(4.0F)));
        captionPanel.addLabel(LocaleStrings.getLocalized(strings[32]));
        captionPanel.addPart(SpvSettings.verticalStrut(spacerSize));
        serverKeyField = new InputField(this, null);
        inputPanel.addPart(serverKeyField);
        inputPanel.addPart(SpvSettings.verticalSpacer());
        captionPanel.addLabel(LocaleStrings.getLocalized(strings[30]));
        captionPanel.addPart(SpvSettings.verticalStrut(spacerSize));
        authUserField = new InputField(this, null);
        inputPanel.addPart(authUserField);
        inputPanel.addPart(SpvSettings.verticalSpacer());
        captionPanel.addLabel(LocaleStrings.getLocalized(strings[29]));
        authPassField = new InputField(this, null);
        inputPanel.addPart(authPassField);
        rowPanel.addPart(captionPanel);
        rowPanel.addPart(inputPanel);
        advancedPanelRef.addParts(new Component[]{createBoldLabel(LocaleStrings.getLocalized(strings[31])), Box.createVerticalStrut(i), rowPanel});
    }

    private void buildGeneralPanel(Dimension dimension, int i) {
        generalPanelRef = createPanel();
        FormPanel repeatsRow = new FormPanel(dimension, 0);
        FormPanel rangeRow = new FormPanel(dimension, 0);
        FormPanel exportRow = new FormPanel(dimension, 0);
        FormPanel formatRow = new FormPanel(dimension, 0);
        FormPanel keepRow = new FormPanel(dimension, 0);
        singleRepeatsRadio = repeatsRow.addRadio(LocaleStrings.getLocalized(strings[16]), lastRefreshModel.equals(LocaleStrings.getLocalized(strings[16])));
        StringBuffer sb = new StringBuffer(singleRepeatsRadio.getText());
        sb.append(strings[13]);
        singleRepeatsRadio.setText(sb.toString());
        repeatsRow.addLabel(LocaleStrings.getLocalized(strings[6]));
        singleRepeatsField = repeatsRow.addNumberField(Integer.toString(singleRepeatsValue), 1, 100, 3);
        repeatsRow.addLabel(LocaleStrings.getLocalized(strings[14]));
        repeatsRow.setLayout(new BoxLayout(repeatsRow, BoxLayout.X_AXIS));
        singleRepeatsStored = Math.max(singleRepeatsStored, 0);
        rangeRepeatsStored = Math.max(rangeRepeatsStored, 0);
        rangeRepeatsRadio = rangeRow.addRadio(LocaleStrings.getLocalized(strings[20]), lastRefreshModel.equals(strings[10]) || lastRefreshModel.equals(strings[15]));
        sb = new StringBuffer(rangeRepeatsRadio.getText());
        sb.append(strings[13]);
        rangeRepeatsRadio.setText(sb.toString());
        rangeRow.addLabel(LocaleStrings.getLocalized(strings[19]));
        Vector<String> modeItems = new Vector<String>();
        modeItems.add(LocaleStrings.getLocalized(strings[8]));
        modeItems.add(LocaleStrings.getLocalized(strings[17]));
        String countValue;
        String modeValue;
        if (lastRefreshModel.equals(strings[15])) {
            countValue = Integer.toString(rangeRepeatsStored);
            modeValue = LocaleStrings.getLocalized(strings[17]);
            if (PropertyStore.stopAfterFirst) {
                countValue = Integer.toString(singleRepeatsStored);
                modeValue = LocaleStrings.getLocalized(strings[8]);
            }
        } else {
            countValue = Integer.toString(singleRepeatsStored);
            modeValue = LocaleStrings.getLocalized(strings[8]);
        }
        rangeRepeatsField = rangeRow.addNumberField(countValue, 1, 100, 3);
        rangeRow.addLabel(" ");
        repeatsModeCombo = rangeRow.addCombo(modeItems, modeValue);
        ModeComboListener comboListener = new ModeComboListener(this);
        repeatsModeCombo.addItemListener(comboListener);
        boolean singleRepeatsSelected = lastRefreshModel.equals(LocaleStrings.getLocalized(strings[16]));
        singleRepeatsRadio.setSelected(singleRepeatsSelected);
        rangeRepeatsRadio.setSelected(!singleRepeatsSelected);
        repeatsModeGroup = new ButtonGroup();
        repeatsModeGroup.add(singleRepeatsRadio);
        repeatsModeGroup.add(rangeRepeatsRadio);
        alwaysExportCheck = exportRow.addCheck(LocaleStrings.getLocalized(strings[12]), reuseLocationOnStart);
        Vector<String> unitItems = new Vector<String>();
        unitItems.add(LocaleStrings.getLocalized(strings[5]));
        unitItems.add(LocaleStrings.getLocalized(strings[21]));
        formatRow.addLabel(LocaleStrings.getLocalized(strings[11]));
        exportFormatCombo = formatRow.addCombo(unitItems, intervalUnit);
        formatRow.addLabel(LocaleStrings.getLocalized(strings[7]));
        reuseServerCheck = keepRow.addCheck(LocaleStrings.getLocalized(strings[18]), replaceExistingValue);
        generalPanelRef.addParts(new Component[]{createBoldLabel(LocaleStrings.getLocalized(strings[9])), Box.createVerticalStrut(i), repeatsRow, rangeRow, exportRow, formatRow, keepRow});
    }

    private void buildCachePanel(Dimension dimension, int i) {
        boolean stopAfterFirst = PropertyStore.stopAfterFirst;
        cachePanelRef = createPanel();
        FormPanel modeRow = new FormPanel(dimension, 0);
        String localizedDmy = LocaleStrings.getLocalized(strings[60]);
        String localizedMdy = LocaleStrings.getLocalized(strings[56]);
        String localizedIso = LocaleStrings.getLocalized(strings[59]);
        String localizedCompact = LocaleStrings.getLocalized(strings[55]);
        String previewText = "";
        preview:
        {
            if (exportFormatMode.equals(localizedDmy)) {
                previewText = "";
                if (!stopAfterFirst) {
                    break preview;
                }
            }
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
        PreferencesDialog.cacheDateLabel = modeRow.addLabelWithIcon(previewText, new ImageIcon(SpvSettings.getAppDir() + strings[58]));
        cacheModeDmyRadio = modeRow.addRadio(localizedDmy, exportFormatMode.equals(localizedDmy));
        cacheModeMdyRadio = modeRow.addRadio(localizedMdy, exportFormatMode.equals(localizedMdy));
        cacheModeIsoRadio = modeRow.addRadio(localizedIso, exportFormatMode.equals(localizedIso));
        cacheModeCompactRadio = modeRow.addRadio(localizedCompact, exportFormatMode.equals(localizedCompact));
        cacheModeGroup = new ButtonGroup();
        cacheModeGroup.add(cacheModeDmyRadio);
        cacheModeGroup.add(cacheModeMdyRadio);
        cacheModeGroup.add(cacheModeIsoRadio);
        cacheModeGroup.add(cacheModeCompactRadio);
        cacheModeDmyRadio.addActionListener(new ModeOneListener(this));
        cacheModeMdyRadio.addActionListener(new ModeTwoListener(this));
        cacheModeIsoRadio.addActionListener(new ModeThreeListener(this));
        cacheModeCompactRadio.addActionListener(new ModeFourListener(this));
        FormPanel confirmRow = new FormPanel(dimension, 0);
        autoDeleteCheck = confirmRow.addCheck(LocaleStrings.getLocalized(strings[0]), checkWritablePath);
        autoDeleteCheck.addActionListener(this);
        FormPanel jsRow = new FormPanel(dimension, 0);
        checkWritableCheck = jsRow.addCheck(LocaleStrings.getLocalized(strings[54]), keepListFile);
        cachePanelRef.addParts(new Component[]{createBoldLabel(LocaleStrings.getLocalized(strings[57])), Box.createVerticalStrut(i), cacheDateLabel, cacheModeDmyRadio, cacheModeMdyRadio, cacheModeIsoRadio, cacheModeCompactRadio, confirmRow, jsRow});
    }

    private void buildDatePanel(Dimension dimension, int i) {
        int height = i;
        datePanelRef = createPanel();
        datePanelRef.add(createBoldLabel(LocaleStrings.getLocalized(strings[22])));
        datePanelRef.add(Box.createVerticalStrut(height));
        datePanelRef.addLabel(LocaleStrings.getLocalized(strings[27]));
        dateOrderMonthFirst = datePanelRef.addRadio(dateOrderMonth, false);
        dateOrderDayFirst = datePanelRef.addRadio(dateOrderDay, false);
        DateOrderListener orderListener = new DateOrderListener(this);
        dateOrderMonthFirst.addActionListener(orderListener);
        dateOrderDayFirst.addActionListener(orderListener);
        dateOrderGroup = new ButtonGroup();
        dateOrderGroup.add(dateOrderMonthFirst);
        dateOrderGroup.add(dateOrderDayFirst);
        String formatValue = PropertyStore.getValue(strings[26]);
        String separatorValue = PropertyStore.getValue(strings[28]);
        Vector<String> formats = DateFormats.formatAll((Calendar.getInstance()).getTime(), PropertyStore.getValue(strings[23]).equals(""));
        FormPanel formatRow = new FormPanel(dimension, 0);
        dateFormatCombo = formatRow.addCombo(formats, formatValue);
        FormPanel separatorRow = new FormPanel(dimension, 0);
        separatorRow.addLabel(strings[25]);
        dateSeparatorCombo = separatorRow.addCombo(LocaleStrings.values, separatorValue);
        dateSeparatorCombo.addItemListener(new SeparatorListener(this, separatorValue));
        datePanelRef.add(separatorRow);
        datePanelRef.add(formatRow);
        datePanelRef.add(Box.createVerticalStrut(height));
        FormPanel overrideRow = new FormPanel(dimension, 0);
        dateOverrideCheck = overrideRow.addCheck(strings[24], overwriteDateValue);
        datePanelRef.add(dateOverrideCheck);
    }

    private FormPanel createPanel() {
        FormPanel panel = new FormPanel(new Dimension(240, 200), 1);
        panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 10));
        return panel;
    }

    private JButton createButton(String text) {
        JButton button = new JButton(text);
        button.setActionCommand(text);
        button.addActionListener(this);
        return button;
    }

    private JLabel createBoldLabel(String text) {
        JLabel label = new JLabel(text);
        label.setFont(new Font(label.getFont().getName(), Font.BOLD, label.getFont().getSize()));
        return label;
    }

    private static void rebuildDateFormats() {
        boolean stopAfterFirst = PropertyStore.stopAfterFirst;
        if (null != dateFormatCombo) {
            boolean monthFirst = dateOrderMonthFirst.isSelected();
            int selected = dateFormatCombo.getSelectedIndex();
            dateFormatCombo.removeAllItems();
            Vector<String> formats = DateFormats.formatAll((Calendar.getInstance()).getTime(), monthFirst);
            fill:
            {
                for (String format : formats) {
                    dateFormatCombo.addItem(format);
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
            dateFormatCombo.setSelectedItem(DateFormats.getDefaultPattern(monthFirst));
        }
    }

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
        do {
            int code;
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
        } while (pos < length);
        return new String(chars).intern();
    }
}
