package com.brabeza.activation;

import java.awt.Graphics2D;

/** One step of a TextCanvas's painting. */
abstract class DrawCommand {
    abstract void applyFont(Graphics2D g2);

    abstract void logFont(Graphics2D g2);

    void draw(Graphics2D g2) {
        applyFont(g2);
        logFont(g2);
    }
}
