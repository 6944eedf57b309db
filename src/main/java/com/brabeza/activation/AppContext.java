/*
 * Holds the loaded document: its records, an id index and the settings read from its header, plus
 * static UI state shared across the package. load parses the whole file into new collections and
 * swaps them in only at the end, so a load that throws leaves the previous document in place.
 * List-column ids are resolved after every record is read, so a record may list one that comes
 * later in the file. beginBusy and endBusy keep a nesting count so the wait cursor stays until the
 * outermost call ends.
 */
package com.brabeza.activation;

import java.awt.Component;
import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

import com.brabeza.Amount;
import com.brabeza.Category;
import com.brabeza.Columns;
import com.brabeza.DateSettings;
import com.brabeza.Item2;
import com.brabeza.Kind;
import com.brabeza.ListItem;
import com.brabeza.ListValue;
import com.brabeza.LogEntry;
import com.brabeza.Settings2;
import com.brabeza.TimeUnit;

/** The open document and the program's shared state. */
public class AppContext {
    static MenuHost mainFrame = null;
    static MenuHost panelSwitcher = null;
    static Component bottomPanel = null;
    static ViewHost activeView = null;
    static Vector<ViewHost> views = new Vector<ViewHost>();
    static int counter = 0;
    static int callCount = 0;
    static int flagCount = 0;
    static int debugFlag = 0;

    private static final AppContext instance = new AppContext();
    /**
     * Null until a load completes; isProjectLoaded and isConnected test it.
     */
    private static Settings2 settings = null;
    private static String lastCommand = null;
    /**
     * Number of beginBusy calls not yet matched by endBusy.
     */
    private static int busy = 0;

    private String path = null;
    private LinkedList<Item2> records = new LinkedList<Item2>();
    /**
     * Rebuilt by each load; with duplicate ids the later record wins here while both stay in
     * records.
     */
    private HashMap<Integer, Item2> byId = new HashMap<Integer, Item2>();

    public static AppContext getInstance() {
        return instance;
    }

    public LinkedList<Item2> getRecords() {
        return records;
    }

    public Item2 findRecord(Integer id) {
        return byId.get(id);
    }

    String getPath() {
        return path;
    }

    /**
     * Reads a document: "key=value" header lines, then one line per record that starts with
     * "record" and holds tab-separated "field=value" pairs ("hidden" marks a record not shown at load).
     */
    public synchronized void load(String documentPath) throws IOException {
        LinkedList<Item2> loaded = new LinkedList<Item2>();
        HashMap<Integer, Item2> loadedById = new HashMap<Integer, Item2>();
        // Raw list text per record, resolved after the loop once every id is known.
        HashMap<Item2, String> lists = new HashMap<Item2, String>();
        // A repeated key keeps its last value, but only lines before the first record shape the
        // settings.
        HashMap<String, String> header = new HashMap<String, String>();
        Settings2 document = null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(documentPath),
                StandardCharsets.UTF_8));
        try {
            String line;
            int number = 0;
            while ((line = reader.readLine()) != null) {
                number++;
                // Blank lines and lines starting with '#' are skipped anywhere in the file.
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // Any other line must be key=value; one after the first record is stored but no
                // longer changes the settings.
                if (!line.startsWith("record")) {
                    int eq = line.indexOf('=');
                    if (eq < 0) {
                        throw new IOException(documentPath + ":" + number + ": no '=' in " + line);
                    }
                    header.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                    continue;
                }
                // Built at the first record so durations can format through the document's number
                // format.
                if (document == null) {
                    document = readHeader(header);
                }
                // The location string is the path and the count of lines read, and it prefixes any
                // conversion error.
                Item2 item = readRecord(line, lists, document, documentPath + ":" + number);
                loaded.add(item);
                loadedById.put(item.getId(), item);
            }
        } finally {
            reader.close();
        }
        // A document with no records still gets its settings.
        if (document == null) {
            document = readHeader(header);
        }
        // Ids with no loaded record are dropped, e.g. "3, 99" without record 99 gives a one-item
        // list.
        for (Item2 item : lists.keySet()) {
            ListValue list = new ListValue();
            for (String id : lists.get(item).split(",")) {
                Item2 attached = loadedById.get(Integer.valueOf(id.trim()));
                if (attached != null) {
                    list.getItems().add(new ListItem(attached));
                }
            }
            // Column 9 is the only LIST column in Columns.typeOf.
            item.setField(9, list);
        }
        path = documentPath;
        records = loaded;
        byId = loadedById;
        settings = document;
    }

    /**
     * Missing keys fall back to dateFormat 1, monthsFirst false, an empty name, firstDayOfWeek 2
     * and separator '/'. A non-numeric dateFormat or firstDayOfWeek throws NumberFormatException,
     * which load passes on without a location.
     */
    private static Settings2 readHeader(HashMap<String, String> header) {
        String separator = header.containsKey("separator") ? header.get("separator") : "/";
        DateSettings dates = new DateSettings(Integer.parseInt(value(header, "dateFormat", "1")),
                Boolean.parseBoolean(value(header, "monthsFirst", "false")), separator);
        Settings2 document = new Settings2(value(header, "name", ""), dates,
                Integer.parseInt(value(header, "firstDayOfWeek", "2")));
        for (String resource : list(header.get("resources"))) {
            document.getEntries().add(new LogEntry(resource));
        }
        document.getServerNames().addAll(list(header.get("servers")));
        return document;
    }

    private static String value(HashMap<String, String> header, String key, String fallback) {
        return header.containsKey(key) ? header.get(key) : fallback;
    }

    /**
     * Values are trimmed and empty names dropped, e.g. " a, ,b" gives a and b; null gives an empty
     * list.
     */
    private static LinkedList<String> list(String text) {
        LinkedList<String> names = new LinkedList<String>();
        if (text != null) {
            for (String name : text.split(",")) {
                if (name.trim().length() > 0) {
                    names.add(name.trim());
                }
            }
        }
        return names;
    }

    /**
     * Part 0 holds the "record" prefix and is ignored; each later part is "hidden" or index=value.
     * Other parts without '=', or starting with '=', are skipped.
     */
    private static Item2 readRecord(String line, HashMap<Item2, String> lists, Settings2 document, String where) throws IOException {
        String[] parts = line.split("\t");
        HashMap<Integer, String> values = new HashMap<Integer, String>();
        boolean hidden = false;
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq < 0 && parts[i].trim().equals("hidden")) {
                hidden = true;
            } else if (eq > 0) {
                // Keys are trimmed but values keep their spaces; each type trims where it parses,
                // and text is kept as written. A repeated index keeps its last value.
                values.put(Integer.valueOf(parts[i].substring(0, eq).trim()), parts[i].substring(eq + 1));
            }
        }
        try {
            // Removing field 0 first keeps the loop below from overwriting the id; a missing id
            // makes parseInt(null) throw NumberFormatException, reported with the location.
            Item2 item = new Item2(Integer.parseInt(values.remove(0)));
            item.setIncluded(!hidden);
            // Only the day is read; parse ignores any text after it.
            SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd");
            for (Integer field : values.keySet()) {
                String text = values.get(field);
                // An index beyond 219 throws here, and the catch below reports it with the
                // location.
                switch (Columns.get(field).getType()) {
                    case NUMBER:
                        item.setField(field, Integer.valueOf(text.trim()));
                        break;
                    case DATE:
                        item.setField(field, dates.parse(text.trim()));
                        break;
                    case DURATION:
                        // Expects a number, one space and a symbol, e.g. "1.5 h"; a missing part
                        // or unknown symbol throws.
                        String[] amount = text.trim().split(" ");
                        item.setField(field, new Amount(Double.parseDouble(amount[0]),
                                TimeUnit.forSymbol(amount[1]), document));
                        break;
                    case FLAG:
                        item.setField(field, Boolean.valueOf(text.trim()));
                        break;
                    case CATEGORY:
                        item.setField(field, Category.valueOf(text.trim()));
                        break;
                    case KIND:
                        item.setField(field, Kind.valueOf(text.trim()));
                        break;
                    case LIST:
                        // Kept as text; load resolves the ids once all records exist.
                        lists.put(item, text);
                        break;
                    case REFERENCES:
                        // Stored as ids, not records, and not checked against the loaded ids.
                        for (String id : list(text)) {
                            item.getReferencedIds().add(Integer.valueOf(id));
                        }
                        break;
                    default:
                        item.setField(field, text);
                        break;
                }
            }
            return item;
        } catch (ParseException | RuntimeException e) {
            throw new IOException(where + ": " + e.getMessage(), e);
        }
    }

    public static Settings2 getSettings() {
        return settings;
    }

    /**
     * True once any load has completed.
     */
    public static boolean isProjectLoaded() {
        return settings != null;
    }

    // There is no server: the open document is the session that keeps a saved filter.
    public static boolean isConnected() {
        return isProjectLoaded();
    }

    public static void send(FilterSaveRequest request) {
        Session.getInstance().getCurrent().keep(request);
    }

    public static void recordCommand(String command) {
        lastCommand = command;
    }

    public static String getLastCommand() {
        return lastCommand;
    }

    public static void beginBusy() {
        // Only the outermost call sets the wait cursor; without a main frame the count still
        // rises.
        if (busy++ == 0 && mainFrame != null) {
            mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public static void endBusy() {
        // The busy > 0 test keeps an unmatched end from taking the count below zero; the default
        // cursor returns only when it reaches zero.
        if (busy > 0 && --busy == 0 && mainFrame != null) {
            mainFrame.setCursor(Cursor.getDefaultCursor());
        }
    }
}
