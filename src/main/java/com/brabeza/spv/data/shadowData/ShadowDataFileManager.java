/*
 * Keeps one process-wide list of annotations: open replaces it from the document's annotation
 * file, AnnotationsUtils reads and changes it, and save writes all of it back. open must run
 * before save, since save writes to the file that open chose. That file is kept even when it is
 * absent, so the first save creates it.
 */
package com.brabeza.spv.data.shadowData;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

// The annotations of a document, kept in documentPath + ".notes": one a line,
// "recordId<TAB>annotationId<TAB>yyyy-MM-dd HH:mm<TAB>text", the text with \\, \n and \r escaped.
public class ShadowDataFileManager {

    private static final ShadowDataFileManager instance = new ShadowDataFileManager();

    final List<Annotation> annotations = new ArrayList<>();
    private File file;

    public static ShadowDataFileManager getInstance() {
        return instance;
    }

    public void open(String documentPath) throws ShadowDataFileException {
        // Cleared before the existence check, so a missing file gives an empty list rather than
        // the previous document's annotations.
        annotations.clear();
        file = new File(documentPath + ".notes");
        if (!file.exists()) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                // The limit of 4 keeps any tab inside the text; for example, 1, tab, 7, tab,
                // 2024-01-01 10:00, tab, one gives record 1 and annotation 7.
                String[] parts = line.split("\t", 4);
                annotations.add(new Annotation(Integer.parseInt(parts[0]), Long.parseLong(parts[1]),
                        format.parse(parts[2]), unescape(parts[3])));
            }
        } catch (IOException | ParseException | RuntimeException e) {
            // Too few fields, bad numbers and bad dates all end up wrapped here; lines read before
            // the bad one stay in the list.
            throw new ShadowDataFileException("Cannot read " + file + ": " + e.getMessage(), e);
        }
    }

    public void save() throws ShadowDataFileException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Rewrites the whole file in list order, one line per annotation.
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            for (Annotation annotation : annotations) {
                writer.write(annotation.taskId + "\t" + annotation.id + "\t" + format.format(annotation.date)
                        + "\t" + escape(annotation.text) + "\n");
            }
        } catch (IOException e) {
            throw new ShadowDataFileException("Cannot write " + file + ": " + e.getMessage(), e);
        }
    }

    private static String escape(String text) {
        // Backslashes are escaped first so the ones added for line breaks aren't doubled: a real
        // line break becomes a backslash and n, while a literal backslash and n becomes two
        // backslashes and n.
        return text.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
    }

    private static String unescape(String text) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A backslash before n or r gives that control character, and before anything else
            // gives the next character itself; a lone trailing backslash is kept.
            if (c == '\\' && i + 1 < text.length()) {
                c = text.charAt(++i);
                c = c == 'n' ? '\n' : c == 'r' ? '\r' : c;
            }
            result.append(c);
        }
        return result.toString();
    }
}
