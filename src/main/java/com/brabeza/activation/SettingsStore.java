/*
 * Keeps named settings in a java.util.Properties object that is loaded lazily from a file in a
 * per-user configuration directory, and tells registered listeners about changes. Reads go through
 * getValue and lookup, which reject keys outside a fixed set, load the file on first access and
 * fill in a per-key default for any key the file lacks. Writes go through setValue and store,
 * which make sure the properties are loaded, replace the value and rewrite the whole file. They
 * then notify the global listeners followed by those registered for that key. All state is static,
 * so every caller shares one properties object and one listener registry.
 */
package com.brabeza.activation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class SettingsStore {

    /**
     * Holds the key names, default values, file names, system property names and message keys. All
     * other members refer to them by index, so their order must not change.
     */
    private static final String[] strings = {
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars(""))};

    /**
     * Null until the first lookup, which creates it even when loading fails, so a missing or
     * unreadable file yields default values instead of an error.
     */
    private static Properties props = null;
    /**
     * Limits setValue's write-failure warning to once for as long as the class stays loaded.
     */
    private static boolean warned = false;

    private static String baseName = decryptString(xorChars(""));
    private static String extension = decryptString(xorChars(""));

    /**
     * Value of a system property, used to join the directory and file parts of every path built
     * here.
     */
    public static final String separator = System.getProperties().getProperty(decryptString(xorChars("")));
    /**
     * Four table entries, each of which isKnownKey also accepts.
     */
    public static final String[] keys = {strings[79], strings[70], strings[68], strings[65]};
    /**
     * Localized defaults that defaultValueFor returns for three of the keys.
     */
    public static final String defaultRoot   = StringDecoder.getLocalized(decryptString(xorChars("")));
    public static final String defaultSource = StringDecoder.getLocalized(decryptString(xorChars("")));
    public static final String defaultTarget = StringDecoder.getLocalized(decryptString(xorChars("")));
    /**
     * The string "0", the default for one key.
     */
    public static final String zero         = Integer.toString(0);

    /**
     * Listeners registered with a null key; they hear about every change.
     */
    private static final Vector<ConfigListener> globalListeners = new Vector<ConfigListener>();
    /**
     * The list for a key is created the first time addListener registers for that key.
     */
    private static final Map<String, Vector<ConfigListener>> keyedListeners = new HashMap<String, Vector<ConfigListener>>();
    /**
     * When true, each list notifies only its first listener. The global and per-key lists are
     * handled separately, so up to two listeners still run.
     */
    public static boolean stopAfterFirst = false;

    /**
     * A null key registers the listener globally. Vector allows duplicates, so a listener added
     * twice is called twice.
     */
    public static void addListener(String key, ConfigListener listener) {
        Vector<ConfigListener> list = listenersFor(key, true);
        list.add(listener);
    }

    /**
     * With create false this returns null for a key that has no list, and notifyListeners checks
     * for that.
     */
    private static Vector<ConfigListener> listenersFor(String key, boolean create) {
        Vector<ConfigListener> list = null;
        if (key == null) {
            list = globalListeners;
        } else {
            list = keyedListeners.get(key);
            if (list ==null && create) {
                list = new Vector<ConfigListener>();
                keyedListeners.put(key, list);
            }
        }
        return list;
    }

    private static void notifyListeners(String key, String newValue, String previousValue) {
        // Read once, so a listener that changes the flag does not alter the current round.
        final boolean stop = stopAfterFirst;
        for (ConfigListener listener : globalListeners) {
            listener.onChange(key, newValue, previousValue);
            if (stop) {
                break;
            }
        }
        Vector<ConfigListener> perKey = listenersFor(key, false);
        if (perKey != null) {
            for (ConfigListener listener : perKey) {
                listener.onChange(key, newValue, previousValue);
                if (stop) {
                    break;
                }
            }
        }
    }

    /**
     * Returns "" after logging the key whenever lookup throws, for example for an unknown key or a
     * null key that fails in isKnownKey. File-load errors never reach here, because lookup
     * swallows them.
     */
    public static String getValue(String key) {
        String value = "";
        try {
            value = lookup(key);
        } catch (Exception ex) {
            ErrorLog.error(StringDecoder.getLocalized(strings[61]) + strings[62] + key);
        }
        return value;
    }

    /**
     * If saving the file fails, the new value is already in memory, but notifyListeners is never
     * reached, so listeners miss that change. Other failures, such as an unknown key, are logged
     * with the key each time.
     */
    public static void setValue(String key, String value) {
        try {
            store(key, value);
        } catch (IOException ex) {
            if (!warned) {
                ErrorLog.warning(StringDecoder.getLocalized(strings[60]));
                warned = true;
            }
        } catch (Exception ex) {
            ErrorLog.error(StringDecoder.getLocalized(strings[61]) + strings[62] + key);
        }
    }

    /**
     * A key absent from the loaded file gets its default through storeDefault. That default lives
     * only in memory until the next store or save writes the file. An empty load error catch means
     * a missing file simply leaves props empty.
     */
    private static String lookup(String key) throws Exception {
        String value;
        if (!isKnownKey(key)) {
            StringBuffer buf = new StringBuffer(StringDecoder.getLocalized(strings[59]));
            buf.append(key);
            throw new Exception(buf.toString());
        }
        if (props == null) {
            props = new Properties();
            try {
                loadFile();
            } catch (IOException ex) {}
        }
        if (!props.containsKey(key)) {
            storeDefault(key);
        }
        value = props.getProperty(key);
        return value;
    }

    /**
     * lookup is called only to create props and load the file. If props already exists and this
     * key was never read, previous is null, so listeners can receive a null previousValue. The
     * file is written before listeners run, so they see the value already saved.
     */
    private static void store(String key, String value) throws Exception {
        if (!isKnownKey(key)) {
            throw new Exception(StringDecoder.getLocalized(strings[59]));
        }
        if (props == null) {
            lookup(key);
        }
        String previous = props.getProperty(key);
        props.setProperty(key, value);
        saveFile();
        notifyListeners(key, value, previous);
    }

    // Only these keys may be read or written.
    private static boolean isKnownKey(String key) {
        return key.equals(strings[66]) || key.equals(strings[67]) || key.equals(strings[72]) || key.equals(strings[54]) ||
                key.equals(strings[41]) || key.equals(strings[39]) || key.equals(strings[52]) || key.equals(strings[78]) ||
                key.equals(strings[71]) || key.equals(strings[77]) || key.equals(strings[74]) || key.equals(strings[76]) ||
                key.equals(strings[28]) || key.equals(strings[35]) || key.equals(strings[0]) || key.equals(strings[44]) ||
                key.equals(strings[29]) || key.equals(strings[31]) || key.equals(strings[46]) || key.equals(strings[16]) ||
                key.equals(strings[51]) || key.equals(strings[13]) || key.equals(strings[79]) || key.equals(strings[70]) ||
                key.equals(strings[68]) || key.equals(strings[65]) || key.equals(strings[30]) || key.equals(strings[3]) ||
                key.equals(strings[6]) || key.equals(strings[1]) || key.equals(strings[48]) || key.equals(strings[19]) ||
                key.equals(strings[8]) || key.equals(strings[20]) || key.equals(strings[50]) || key.equals(strings[2]) ||
                key.equals(strings[18]) || key.equals(strings[9]) || key.equals(strings[26]) || key.equals(strings[36]) ||
                key.equals(strings[45]) || key.equals(strings[38]) || key.equals(strings[5]) || key.equals(strings[40]) ||
                key.equals(strings[11]) || key.equals(strings[15]) || key.equals(strings[23]) || key.equals(strings[69]) ||
                key.equals(strings[43]) || key.equals(strings[75]) || key.equals(strings[73]) || key.equals(strings[49]) ||
                key.equals(strings[22]) || key.equals(strings[34]);
    }

    /**
     * Keys that are not listed, and several that are listed, get "". Some keys share a default:
     * strings[21] serves three keys and strings[53] another three. One default is the date pattern
     * DateFormats supplies.
     */
    public static String defaultValueFor(String key) {
        if (key.equals(strings[41]) ||
            key.equals(strings[28]) ) {
            return "";
        } else if (key.equals(strings[23])) {
            return strings[25];
        } else if (key.equals(strings[49])) {
            return "";
        } else if (key.equals(strings[54])) {
            return zero;
        } else if (key.equals(strings[52])) {
            return "";
        } else if (key.equals(strings[39])) {
            return DateFormats.getDefaultPattern(false);
        } else if (key.equals(strings[35]) ||
                   key.equals(strings[46]) ||
                   key.equals(strings[22]) ||
                   key.equals(strings[34])) {
            return "";
        } else if (key.equals(strings[0])) {
            return strings[47];
        } else if (key.equals(strings[31])) {
            return defaultSource;
        } else if (key.equals(strings[51])) {
            return defaultTarget;
        } else if (key.equals(strings[44]) ||
                   key.equals(strings[29])) {
            return "";
        } else if (key.equals(strings[13])) {
            return defaultRoot;
        } else if (key.equals(strings[20])) {
            return strings[21];
        } else if (key.equals(strings[50])) {
            return strings[53];
        } else if (key.equals(strings[2])) {
            return strings[21];
        } else if (key.equals(strings[18])) {
            return strings[53];
        } else if (key.equals(strings[9])) {
            return strings[21];
        } else if (key.equals(strings[26])) {
            return strings[53];
        } else if (key.equals(strings[30])) {
            return strings[42];
        } else if (key.equals(strings[3])) {
            return strings[4];
        } else if (key.equals(strings[6])) {
            return strings[12];
        } else if (key.equals(strings[1])) {
            return strings[12];
        } else if (key.equals(strings[48])) {
            return strings[33];
        } else if (key.equals(strings[19])) {
            return strings[27];
        } else if (key.equals(strings[8])) {
            return "";
        } else if (key.equals(strings[36])) {
            return strings[14];
        } else if (key.equals(strings[45])) {
            return strings[10];
        } else if (key.equals(strings[38])) {
            return strings[24];
        } else if (key.equals(strings[5])) {
            return strings[32];
        } else if (key.equals(strings[40])) {
            return strings[7];
        } else if (key.equals(strings[11])) {
            return strings[37];
        } else if (key.equals(strings[16])) {
            return "";
        } else if (key.equals(strings[15])) {
            return "";
        } else if (key.equals(strings[43])) {
            return strings[17];
        }
        return "";
    }

    /**
     * props must already exist; only memory changes, not the file.
     */
    static void storeDefault(String key) {
        props.setProperty(key, defaultValueFor(key));
    }

    /**
     * getFilePath(true) gives the user settings file, the fallback base file, or "". When that
     * path does not exist, which includes "", the write path is used instead, and a file named by
     * strings[58] is moved there if present. If nothing exists at the chosen path, FileInputStream
     * throws, and lookup swallows that.
     */
    private static void loadFile() throws IOException {
        String path = getFilePath(true);
        File f = new File(path);
        if (!f.exists()) {
            File old = new File(strings[58]);
            path = getFilePath(false);
            if (old.exists()) {
                old.renameTo(new File(path));
            }
        }
        try (FileInputStream istream = new FileInputStream(path)) {
            props.load(istream);
        }
    }

    /**
     * Writes every property to the user path, replacing the file; when loadFile read the fallback
     * base file, saves still go here.
     */
    private static void saveFile() throws IOException {
        String path = getFilePath(false);
        try (FileOutputStream ostream = new FileOutputStream(path)) {
            props.store(ostream, "");
        }
    }

    /**
     * Unlike setValue, this logs the warning on every failure.
     */
    public static void save() {
        try {
            saveFile();
        } catch (IOException ex) {
            ErrorLog.warning(StringDecoder.getLocalized(strings[60]));
        }
    }

    /**
     * Removes only the space character, leaving tabs and other whitespace; for example "a b c"
     * becomes "abc".
     */
    private static String stripSpaces(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != ' ') sb.append(c);
        }
        return sb.toString();
    }

    // When checkExists is set, returns "" if neither the settings file nor the base file is present.
    private static String getFilePath(boolean checkExists) {
        // strings[56] is the starting suffix, then replaced by the value of the system property
        // named by strings[57]. The file name is that suffix without spaces plus extension. The
        // directory is the config directory, or the strings[55] base when getConfigDirectory
        // returns "". For example, suffix "My Name" gives "MyName" followed by extension.
        String suffix = strings[56];
        try {
            suffix = System.getProperty(strings[57]);
        } catch (Exception ex) {}
        String path = getConfigDirectory();
        File f;
        String base = strings[55] + separator;
        String file = stripSpaces(suffix) + extension;
        String fullPath = (path.equals("") ? base : path) + file;
        f = new File(fullPath);
        if (checkExists) {
            if (!f.exists()) {
                f = new File(base + baseName + extension);
                if (!f.exists()) {
                    return "";
                }
            }
        }
        return f.getPath();
    }

    public static String getConfigDirectory() {
        // The path is the value of the system property named by strings[64], then strings[63],
        // each followed by the separator. mkdir creates only that last level. "" is returned when
        // it cannot be created, and getFilePath treats that as a signal to use its base directory.
        File f = new File(System.getProperty(strings[64]) + separator + strings[63] + separator);
        if (!f.exists()) {
            if (f.mkdir()) {
                return System.getProperty(strings[64]) + separator + strings[63] + separator;
            }
            return "";
        } else {
            return System.getProperty(strings[64]) + separator + strings[63] + separator;
        }
    }

    // First step of restoring an obfuscated literal: single characters get an extra mask.
    private static char[] xorChars(String in) {
        // The array is returned for decryptString to change in place; any length other than one is
        // left as is here.
        char[] chars = in.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    // Second step: every character is masked with a five-value repeating key.
    private static String decryptString(char[] input) {

        for (int i=0; i <input.length; i++) {
            switch (i % 5) {
                case 0:
                    input[i] = (char)(input[i] ^ '{');
                    break;
                case 1:
                    input[i] = (char)(input[i] ^ 0x03);
                    break;
                case 2:
                    input[i] = (char)(input[i] ^ 'r');
                    break;
                case 3:
                    input[i] = (char)(input[i] ^ '[');
                    break;
                default:
                    input[i] = (char)(input[i] ^ 'h');
                    break;
            }
        }
        return new String(input).intern();
    }

}
