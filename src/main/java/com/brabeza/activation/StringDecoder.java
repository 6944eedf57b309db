/*
 * Static helpers for user-facing text: getLocalized looks a key up in a resource bundle,
 * re-decodes values for one locale and ends the program when the bundle or key is missing.
 * toYesNo, isYes and formatPeriod build on it, while indexOf searches a string array. The key and
 * message constants are built at class load through the two XOR helpers at the end.
 */
package com.brabeza.activation;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

public class StringDecoder {
    /**
     * Indexes as used below: 1 and 11 are yes/no keys, 0 an unlocalized yes, 5 the bundle name, 4
     * a charset name, 2, 3 and 6 message parts, and 7 to 10 period label keys.
     */
    private static final String[] strings = {xorDecodeString(xorDecodeChars("")), xorDecodeString(xorDecodeChars("")),
            xorDecodeString(xorDecodeChars("")),
            xorDecodeString(xorDecodeChars("")), xorDecodeString(xorDecodeChars("")),
            xorDecodeString(xorDecodeChars("")), xorDecodeString(xorDecodeChars("")),
            xorDecodeString(xorDecodeChars("")),
            xorDecodeString(xorDecodeChars("")),
            xorDecodeString(xorDecodeChars("")),
            xorDecodeString(xorDecodeChars("")), xorDecodeString(xorDecodeChars(""))};

    public static Vector<String> values = new Vector<>();

    static {
        values.add("");
        values.add("");
        values.add("");
    }

    /**
     * A null Boolean throws NullPointerException on unboxing.
     */
    public static String toYesNo(Boolean flag) {
        return flag ? getLocalized(strings[1]) : getLocalized(strings[11]);
    }

    /**
     * Read once at class load; null if the property is unset.
     */
    public static final String osProperty = System.getProperties().getProperty(xorDecodeString(xorDecodeChars("")));

    /**
     * Compares case-insensitively with the localized yes word and with the unlocalized one; a null
     * value throws NullPointerException.
     */
    public static boolean isYes(String value) {
        String translation = value.toLowerCase();
        return translation.equals(getLocalized(strings[1]).toLowerCase())
                || translation.equals(strings[0].toLowerCase());
    }

    public static String getLocalized(String key) {
        try {
            // getString throws MissingResourceException for an unknown key, so a missing key ends
            // in the same error dialog and exit as a missing bundle.
            ResourceBundle resources = ResourceBundle.getBundle(strings[5]);
            String value = resources.getString(key);
            if (null == value)
                return "";
            Locale locale = resources.getLocale();
            if (locale.equals(Locales.REENCODED)) {
                try {
                    // For this locale the value's bytes in the platform default charset are reread
                    // in the charset named by strings[4]; if that charset is unsupported, the
                    // error is logged and the unconverted value returned.
                    value = new String(value.getBytes(), strings[4]);
                } catch (UnsupportedEncodingException e) {
                    ErrorLog.error(strings[3] + locale.getLanguage());
                }
            }
            return value;
        } catch (MissingResourceException e) {
            JOptionPane.showMessageDialog(null, strings[2] + e.getMessage(),
                    strings[6], JOptionPane.ERROR_MESSAGE);
            // Exits with status 0, so the empty return below is not reached after a missing
            // resource.
            System.exit(0);
        }
        return "";
    }

    public static boolean flag = false;

    /**
     * Returns the index of the first element equal to entry, or -1 when either argument is null or
     * nothing matches; with flag false, {a, b, a} searched for a gives 0. A null element throws
     * NullPointerException.
     */
    public static int indexOf(String[] sets, String entry) {
        if (null != sets && null != entry) {
            for (int i = 0; i < sets.length; i++) {
                boolean result = sets[i].equals(entry);
                if (flag)
                    return result?1:0;
                if (result)
                    return i;
            }
        }

        return -1;
    }

    /**
     * Picks a label for types 1, 2 and 3 and a default for any other type, then appends a space
     * and n; type 2 with n = 3 yields the strings[10] text followed by " 3".
     */
    public static String formatPeriod(int type, int n) {
        String label;
        switch (type) {
            case 1:
                label = getLocalized(strings[8]);
                if (!flag) break;
            case 2:
                label = getLocalized(strings[10]);
                if (!flag) break;
            case 3:
                label = getLocalized(strings[9]);
                if (!flag) break;
            default:
                label = getLocalized(strings[7]);
                break;

        }

        label += " " + Integer.toString(n);
        return label;
    }

    public StringDecoder() {
        super();
    }

    // Restores an obfuscated string constant.
    private static String xorDecodeString(char[] xorKeysKey) {
        // The passed array is changed in place and then becomes the returned string.
        char[] keys = xorKeysKey;
        for (int i = 0, n = xorKeysKey.length; n > 1 ? n > i : i < n; i++) {
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 0x5c;
                    break;
                case 1:
                    xorKey = 0x18;
                    break;
                case 2:
                    xorKey = 0x15;
                    break;
                case 3:
                    xorKey = 0x14;
                    break;
                default:
                    xorKey = 0x1f;
            }
            keys[i] = (char) (keys[i] ^ xorKey);
        }
        return new String(keys).intern();

    }

    // A single character gets an extra mask.
    private static char[] xorDecodeChars(String directVal) {
        // Only a one-character string is XORed with 0x1f; any other length returns unchanged on
        // the first pass.
        char[] value = directVal.toCharArray();
        int length;
        do {
            length = value.length;
            if (length != 1) {
                return value;
            }
        } while (length == 0);
        value[0] = (char) (value[0] ^ 0x1f);
        return value;
    }

}
