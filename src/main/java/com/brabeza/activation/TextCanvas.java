/*
 * Paints a title strip: each added draw command runs in order on a private copy of the Graphics,
 * so what they set reaches the text but not the component's own Graphics, and then the document
 * name is drawn at the left. Call update after a document loads or closes, because painting alone
 * doesn't reread the name.
 */
package com.brabeza.activation;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import javax.swing.JComponent;

/** The view's title line: runs its draw commands, then writes the document's name. */
class TextCanvas extends JComponent {
    private final Vector<DrawCommand> commands = new Vector<DrawCommand>();
    private String text = "";

    TextCanvas() {
        setPreferredSize(new Dimension(400, 28));
    }

    void add(DrawCommand command) {
        commands.add(command);
    }

    void update() {
        text = AppContext.isProjectLoaded() ? AppContext.getSettings().getName() : "";
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        for (DrawCommand command : commands) {
            command.draw(g2);
        }
        g2.drawString(text, 8, getHeight() - g2.getFontMetrics().getDescent() - 6);
        g2.dispose();
    }
}
