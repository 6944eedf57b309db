/*
 * Wraps one Font as a DrawCommand for a TextCanvas. applyFont installs the font on the Graphics2D
 * it is given, and logFont writes the font to ErrorLog behind a prefix that is decoded once when
 * the class loads.
 */
package com.brabeza.activation;

import java.awt.Font;
import java.awt.Graphics2D;

class FontCommand extends DrawCommand {
    Font font;
    final TextCanvas parent;
    /**
     * Decoded in the static block below and interned, so every instance shares the one prefix
     * string.
     */
    private static final String label;

    // Decodes the log prefix by XORing each character with a rotating five-value key.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        label = new String(chars).intern();
    }

    public FontCommand(TextCanvas canv, Font f) {
        parent = canv;
        font = f;
    }

    @Override
    void applyFont(Graphics2D g2) {
        g2.setFont(font);
    }

    @Override
    void logFont(Graphics2D g2) {
        // font must be non-null here, since toString is called on it directly.
        ErrorLog.log(label + font.toString());
    }
}
