/*
 * Shows one reused modal dialog that asks for either a date or a number, depending on the column
 * type passed to show. Each show call rebuilds the whole content. Because the dialog is modal, the
 * final setVisible(true) in buildDialog blocks until an OK or Cancel press hides it again in
 * actionPerformed. All state is static and shared, so after show returns, callers read the outcome
 * through getResult, getText and getDate.
 */
package com.brabeza.activation;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.brabeza.ColumnType;

public class DateInputDialog
        extends JDialog
        implements ActionListener {
    /**
     * Texts built once at class load. buildDialog uses 0, 1, 2 and 6 as localization keys, 3 and 4
     * to wrap the format hint in the label, and 5 and 7 as layout constraints.
     */
    private static final String[] strings = {unmask(maskChars("")), unmask(maskChars("")),
            unmask(maskChars("")), unmask(maskChars("")), unmask(maskChars("")), unmask(maskChars("")),
            unmask(maskChars("")), unmask(maskChars(""))};

    /**
     * Created on the first show call and reused afterwards, so its owner frame stays the one from
     * that first call; later calls only reposition it against their own parent.
     */
    private static DateInputDialog instance = null;
    private static ColumnType mode = ColumnType.DATE;
    private static JTextField inputField;
    /**
     * Holds the text from the last OK press. buildDialog does not clear it, so after a cancel
     * getText still returns the earlier entry.
     */
    private static String inputText = "";
    private static SimpleDateFormat dateFormat;
    /**
     * Reset to null on every build, and stays null after a cancel or when the text does not parse.
     */
    private static Date parsedDate = null;
    /**
     * Button captions double as action commands, so actionPerformed identifies the pressed button
     * by comparing against these two strings.
     */
    private static final String cancelLabel = StringDecoder.getLocalized(unmask(maskChars("")));
    private static final String okLabel = StringDecoder.getLocalized(unmask(maskChars("")));

    public DateInputDialog(Frame parent) {
        super(parent, "", true);
    }

    /**
     * Reset to CANCEL_OPTION on every build, so closing the window without a button press reports
     * a cancel; an OK press sets it to 1.
     */
    private static int result = JOptionPane.CANCEL_OPTION;

    public static void show(Component parent, ColumnType type) {
        Frame frame = JOptionPane.getFrameForComponent(parent);
        if (instance == null) {
            instance = new DateInputDialog(frame);
        }
        mode = type;
        instance.setLocationRelativeTo(frame);
        buildDialog();
    }

    public static void buildDialog() {
        // The content pane is cleared because the instance is reused; without this, each call
        // would stack another set of components under the old ones.
        instance.getContentPane().removeAll();
        // a box layout takes the blank constraint names used below, which a border layout refuses
        instance.getContentPane().setLayout(new BoxLayout(instance.getContentPane(), BoxLayout.PAGE_AXIS));
        instance.setModal(true);
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 20));
        panel.add(Box.createHorizontalGlue());
        JButton ok = createButton(okLabel);
        JButton cancel = createButton(cancelLabel);
        panel.add(ok);
        panel.add(Box.createRigidArea(new Dimension(10, 0)));
        panel.add(cancel);
        // A new field is made on each build; actionPerformed reads this static reference, so it
        // sees the field of the dialog currently shown.
        inputField = new JTextField(10);
        inputField.setMaximumSize(new Dimension(60, 18));
        parsedDate = null;
        result = JOptionPane.CANCEL_OPTION;

        JLabel label = new JLabel();
        switch(mode) {
            case DATE:
                instance.setTitle(StringDecoder.getLocalized(strings[2]));
                dateFormat = DateFormats.createDefaultFormat();
                // The hint shows the pattern in upper case, so a pattern such as dd.MM.yyyy
                // appears as DD.MM.YYYY.
                String pattern = dateFormat.toPattern().toUpperCase();
                label.setText(StringDecoder.getLocalized(strings[1]) + strings[4] + pattern + strings[3]);
                if (ControlFlags.flag == 0) {
                    break;
                }
            case NUMBER:
                instance.setTitle(StringDecoder.getLocalized(strings[0]));
                inputField.setInputVerifier(new NumberInputVerifier());
                NumberFormat format = AppContext.getSettings().getNumberFormat();
                String prefix = "";
                if (format != null) {
                    // Only the first character of a formatted 1.0 is kept, so a format producing
                    // $1.00 yields $ and a plain one producing 1 yields 1; with no format the hint
                    // stays empty.
                    prefix = format.format(1.0).substring(0,1);
                }
                label.setText(StringDecoder.getLocalized(strings[6]) + strings[4] + prefix + strings[3]);
                break;
        }
        label.setFont(new Font(label.getFont().getName(), Font.PLAIN, label.getFont().getSize() + 2));

        HorizontalPanel c = new HorizontalPanel(new Dimension(190, 30), 0, 5);
        c.add(label);
        c.addGlue(Box.createHorizontalGlue());
        c.add(inputField);

        instance.getContentPane().add(Box.createRigidArea(new Dimension(0, 30)));
        instance.getContentPane().add(c, strings[7]);
        instance.getContentPane().add(panel, strings[5]);
        instance.setSize(200, 90);
        instance.setResizable(false);
        // Pressing Enter triggers OK through the same action command path as a click.
        instance.getRootPane().setDefaultButton(ok);
        instance.setVisible(true);
    }

    /**
     * Registers the shared instance as listener, so instance must exist before this runs; show
     * creates it first.
     */
    private static JButton createButton(String caption) {
        JButton b = new JButton(caption);
        b.setActionCommand(caption);
        b.addActionListener(instance);
        return b;
    }

    public void actionPerformed(ActionEvent event) {
        int flag = ControlFlags.flag;
        String command = event.getActionCommand();
        if (command.equals(cancelLabel)) {
            result = JOptionPane.CANCEL_OPTION;
            setVisible(false);
            if (flag == 0) {
                return;
            }
        }

        if (command.equals(okLabel)) {
            inputText = inputField.getText();
            switch(mode) {
                case DATE:
                    parsedDate = parseDate(inputText);
                    result = 1;
                    setVisible(false);
                    if (flag == 0) {
                        break;
                    }
                case NUMBER:
                    result = 1;
                    setVisible(false);
                    break;
            }
        }
    }

    /**
     * Returns null instead of throwing when the text cannot be parsed; getDate passes that null on
     * to the caller.
     */
    private static Date parseDate(String text) {
        try {
            return dateFormat.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static int getResult() {
        return result;
    }

    public static String getText() {
        return inputText;
    }

    public static Date getDate() {
        return parsedDate;
    }

    // A single character gets an extra mask.
    private static char[] maskChars(String source) {
        // Empty or multi-character input comes back unchanged on the first pass, so the loop body
        // runs once; only a one-character string reaches the XOR with 1.
        char[] chars = source.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2 || length == 0) {
                return chars;
            }
        } while (length == 0);
        chars[0] = (char) (chars[0] ^ 1);
        return chars;
    }

    // Restores an obfuscated string constant; a single character is still passed through once.
    private static String unmask(char[] chars) {
        // Each character is XORed with one of five keys chosen by its position modulo 5, so
        // positions 0, 5 and 10 share a key; both branches of the condition reduce to i < n.
        for (int i = 0, n = chars.length; n > 1 ? n > i : i < n; i++) {
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 105;
                    break;
                case 1:
                    xorKey = 114;
                    break;
                case 2:
                    xorKey = 6;
                    break;
                case 3:
                    xorKey = 12;
                    break;
                default:
                    xorKey = 1;
            }
            chars[i] = (char) (chars[i] ^ xorKey);
        }
        return new String(chars).intern();
    }

}
