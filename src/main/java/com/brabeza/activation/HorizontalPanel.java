/*
 * Lays out added components in a BoxLayout, along X when axis is 0 and along Y for any other
 * value, and caps the panel's maximum size at the size given. Each add helper builds one standard
 * Swing part and appends it after what is already there. Most helpers return the new part, so the
 * caller can keep a reference to it. The order of calls is the order on screen.
 */
package com.brabeza.activation;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** A row (axis 0) or column (axis 1) of form parts, at most as large as its size. */
public class HorizontalPanel extends JPanel {
    private final int axis;

    public HorizontalPanel(Dimension size, int axis) {
        this(size, axis, 0);
    }

    public HorizontalPanel(Dimension size, int axis, int gap) {
        this.axis = axis;
        setLayout(new BoxLayout(this, axis == 0 ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
        setMaximumSize(size);
        // Left alignment lets a parent that lays out along Y line rows up on their left edges.
        setAlignmentX(LEFT_ALIGNMENT);
        // The gap pads all four sides equally; the two-argument constructor passes 0, which gives
        // no padding.
        setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
    }

    public JLabel addText(String text) {
        JLabel label = new JLabel(text);
        add(label);
        return label;
    }

    public void addGlue() {
        add(axis == 0 ? Box.createHorizontalGlue() : Box.createVerticalGlue());
    }

    public void addGlue(Component glue) {
        add(glue);
    }

    public void addLabel(JLabel label) {
        add(label);
    }

    public JLabel addLabelWithIcon(String text, Icon icon) {
        JLabel label = new JLabel(text, icon, JLabel.LEADING);
        add(label);
        return label;
    }

    public JRadioButton addRadioButton(String text, boolean selected) {
        JRadioButton button = new JRadioButton(text, selected);
        // The text doubles as the action command, so a shared listener can tell buttons apart by
        // the event's action command.
        button.setActionCommand(text);
        add(button);
        return button;
    }

    public NumberField addNumberField(String text, int min, int max, int columns) {
        NumberField field = new NumberField(text, columns);
        // The range is only checked by NumberField's verifier when the focus leaves; typing is
        // limited to digits regardless of the range.
        field.setRange(min, max);
        add(field);
        return field;
    }

    public JComboBox<String> addComboBox(Vector<String> items, String selected) {
        JComboBox<String> box = new JComboBox<String>(items);
        box.setSelectedItem(selected);
        // Capping the box at its preferred size stops the BoxLayout from stretching it across the
        // free space.
        box.setMaximumSize(box.getPreferredSize());
        add(box);
        return box;
    }

    public JCheckBox addCheck(String text, boolean selected) {
        JCheckBox check = new JCheckBox(text, selected);
        // The text doubles as the action command, as for the radio buttons.
        check.setActionCommand(text);
        add(check);
        return check;
    }

    public void addParts(Component[] parts) {
        for (Component part : parts) {
            add(part);
        }
    }
}
