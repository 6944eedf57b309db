/*
 * Shows a modal dialog that lets the user pick one column from a sorted drop-down and turns the
 * chosen display name back into its column index. show stores the overrides source and the
 * exclusion list in static fields and creates the single dialog the first time. It then refills
 * the combo box, resets result and blocks until the dialog is hidden. actionPerformed leaves the
 * outcome in the public static fields result and selectedIndex, which the caller reads after show
 * returns.
 */
package com.brabeza.activation;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import com.brabeza.ColumnSpec;
import com.brabeza.Columns;

public class ChoiceDialog extends JDialog implements ActionListener {

    /**
     * Five entries: index 0 is the constraint the constructor uses when it adds contentPanel
     * again, 1 the title key, 2 and 3 the constraints buildLayout uses, and 4 the label key.
     */
    private final static String[] strings = {decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars(""))};

    /**
     * Created on the first show and reused after that, so the layout is built once and later calls
     * only refill the choices.
     */
    private static ChoiceDialog instance = null;
    /**
     * 2 means nothing was accepted and 1 means OK with a selection; show resets it to 2 before
     * each display, so closing the window leaves 2.
     */
    public static int result = 2;
    /**
     * Localized button texts set once in the static block; actionPerformed compares each event's
     * action command against them to tell the buttons apart.
     */
    private static final String cancelCommand;
    private static final String okCommand;

    private static JPanel contentPanel = null;
    /**
     * Assigned in buildLayout, so populateChoices can run only after the dialog has been
     * constructed; show keeps that order.
     */
    private static JComboBox comboBox = null;
    private static LinkedList<String> excludedNames = null;

    /**
     * Columns.COUNT is one past the last valid index, so it serves as the "no column" value that
     * cancel restores.
     */
    public static int selectedIndex = Columns.COUNT;
    /**
     * Keys are display names, so if two columns end up with the same name the later index replaces
     * the earlier one, and the TreeSet also keeps just one entry.
     */
    private static HashMap<String, Integer> indexByName = new HashMap<String, Integer>();
    private static com.brabeza.ItemOverrides source = null;

    static {
        cancelCommand = StringDecoder.getLocalized(decryptString(xorChars("")));
        okCommand = StringDecoder.getLocalized(decryptString(xorChars("")));
    }

    /**
     * pack sizes the dialog to its contents, then the width grows by 25 pixels and the height
     * stays; for example 200x120 becomes 225x120. HIDE_ON_CLOSE keeps the instance usable for the
     * next show.
     */
    ChoiceDialog() {
        setModal(true);
        setResizable(false);
        buildLayout();
        getContentPane().add(contentPanel, strings[0]);
        pack();
        setSize((int)getSize().getWidth()+25, (int)getSize().getHeight());
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setTitle(StringDecoder.getLocalized(strings[1]));
    }

    public static void show(com.brabeza.ItemOverrides source, LinkedList<String> excluded) {
        ChoiceDialog.source = source;
        excludedNames = excluded;
        if (instance == null) {
            instance = new ChoiceDialog();
        }
        // Must run after construction, because comboBox is created in buildLayout.
        populateChoices(ChoiceDialog.source);
        result = 2;
        Frame root = JOptionPane.getFrameForComponent(AppContext.mainFrame);
        instance.setLocationRelativeTo(root);
        // The dialog is modal, so this call does not return until actionPerformed or the window
        // close hides it.
        instance.setVisible(true);
    }

    /**
     * For each column the display name is the override's name when source has one. Names that are
     * excluded or whose id is not allowed are skipped. The TreeSet sorts the names and drops
     * duplicates. For example, column 0 "b" and column 1 "a" with no overrides give items "a","b"
     * and the map {b→0, a→1}. When singleSelect is nonzero, both loops stop after their first
     * pass, so only column 0 is considered and at most one item is added.
     */
    private static void populateChoices(com.brabeza.ItemOverrides source) {
        // Read once, so both loops use the same value.
        final int forSingleSelect = Settings.singleSelect;
        // Clearing both the items and the map keeps names from an earlier show from lingering.
        comboBox.removeAllItems();
        indexByName.clear();
        TreeSet<String> sortedNames = new TreeSet<String>();
        for (int i = 0; i < Columns.COUNT; i++) {
            String name = Columns.get(i).getName();
            ColumnSpec over = source.get(i);
            if (over != null) {
                name = over.getName();
            }
            if (!excludedNames.contains(name) && StringUtils.isIdAllowed(i)) {
                sortedNames.add(name);
                indexByName.put(name, i);
            }
            if (forSingleSelect != 0) break;
        }
        for (String name : sortedNames) {
            comboBox.addItem(name);
            if (forSingleSelect != 0) break;
        }
    }

    /**
     * The label, a 5-pixel gap, the combo box and a 10-pixel gap are stacked vertically. Below
     * them, glue pushes OK and Cancel to the right with 10 pixels between them.
     */
    private void buildLayout() {
        comboBox = new JComboBox();
        JButton btnCancel = StringUtils.createButton(cancelCommand, this);

        JButton btnOK     = StringUtils.createButton(okCommand, this);

        contentPanel = new JPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JLabel label = new JLabel(StringDecoder.getLocalized(strings[4]));

        label.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        comboBox.setAlignmentX(JComboBox.LEFT_ALIGNMENT);

        contentPanel.add(label);
        contentPanel.add(Box.createVerticalStrut(5));
        contentPanel.add(comboBox);
        contentPanel.add(Box.createVerticalStrut(10));

        JPanel btnPanel = new JPanel();
        btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.LINE_AXIS));
        btnPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

        btnPanel.add(Box.createHorizontalGlue());
        btnPanel.add(btnOK);
        btnPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        btnPanel.add(btnCancel);

        Container pane = getContentPane();
        // a box layout takes the blank constraint names used below, which a border layout refuses
        pane.setLayout(new BoxLayout(pane, BoxLayout.PAGE_AXIS));
        pane.add(contentPanel, strings[2]);
        pane.add(btnPanel, strings[3]);
        // Makes Enter act as OK.
        getRootPane().setDefaultButton(btnOK);
    }

    /**
     * Cancel restores the "no column" index and result 2, then hides at once when singleSelect is
     * 0. Otherwise control goes on to the OK check. OK with an empty combo box leaves result and
     * selectedIndex as they were, which after show means 2. Every path ends with the dialog
     * hidden.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals(cancelCommand)) {
            selectedIndex = Columns.COUNT;
            result = 2;
            if (Settings.singleSelect == 0) {
                setVisible(false);
                return;
            }
        }
        if (command.equals(okCommand)) {
            String name = (String)comboBox.getSelectedItem();
            if (name != null) {
                // Every item came from sortedNames, and each of those names was put into
                // indexByName, so the lookup finds it.
                selectedIndex = indexByName.get(name).intValue();
                result = 1;
            }
        }
        setVisible(false);
    }

    // First step of restoring an obfuscated literal: single characters get an extra mask.
    private static char[] xorChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x70;
        }
        return chars;
    }

    // Second step: every character is masked with a five-value repeating key.
    private static String decryptString(char[] input) {

        for (int i=0; i <input.length; i++) {
            switch (i % 5) {
                case 0:
                    input[i] = (char)(input[i] ^ ':');
                    break;
                case 1:
                    input[i] = (char)(input[i] ^ 'y');
                    break;
                case 2:
                    input[i] = (char)(input[i] ^ '|');
                    break;
                case 3:
                    input[i] = (char)(input[i] ^ 0x0f);
                    break;
                default:
                    input[i] = (char)(input[i] ^ 'p');
                    break;
            }
        }
        return new String(input).intern();
    }

}
