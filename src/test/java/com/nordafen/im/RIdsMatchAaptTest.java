/*
 * Reads the symbols aapt wrote to R.txt and uses reflection to check each static field of the
 * nested classes of four R classes against them. Fields with no entry in R.txt are skipped. A
 * styleable field is compared only when the part of its name before the first underscore is a
 * styleable declared in attrs.xml. Int fields are compared as numbers and array fields as int
 * arrays parsed from the braced list.
 */
package com.nordafen.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

/**
 * Plain JUnit: every field of the hand-written R classes whose resource exists must equal what
 * aapt assigned (target/aapt/R.txt). Styleables are compared where src/main/res declares them.
 */
public class RIdsMatchAaptTest {
    /**
     * The system property aapt.rtxt can point elsewhere; without it the path is relative to the
     * working directory.
     */
    private static final Path R_TXT = Paths.get(System.getProperty("aapt.rtxt", "target/aapt/R.txt"));

    private static Map<String, String> aaptSymbols() throws Exception {
        Map<String, String> m = new HashMap<>();
        for (String line : Files.readAllLines(R_TXT, StandardCharsets.UTF_8)) {
            // Each line splits into at most four parts, and the last part keeps the rest with its
            // spaces: "int id title 0x7f0a0001" maps id.title to 0x7f0a0001, and an int[] line
            // keeps its whole braced list. A line with fewer than four parts throws.
            String[] p = line.split(" ", 4);
            m.put(p[1] + "." + p[2], p[3]);
        }
        return m;
    }

    private static Set<String> declaredStyleables() throws Exception {
        Set<String> names = new HashSet<>();
        Path attrs = Paths.get("src/main/res/values/attrs.xml");
        if (Files.exists(attrs)) {
            // Only names in declare-styleable tags of values/attrs.xml count; if the file is
            // missing the set is empty, so no styleable field is compared.
            Matcher m = Pattern.compile("<declare-styleable\\s+name=\"(\\w+)\"").matcher(Files.readString(attrs));
            while (m.find()) {
                names.add(m.group(1));
            }
        }
        return names;
    }

    private static int compare(Class<?> r, Map<String, String> aapt, Set<String> styleables) throws Exception {
        int checked = 0;
        List<String> mismatches = new ArrayList<>();
        for (Class<?> type : r.getDeclaredClasses()) {
            for (Field f : type.getDeclaredFields()) {
                String key = type.getSimpleName() + "." + f.getName();
                String expected = aapt.get(key);
                // Skips instance fields, symbols aapt did not list, and undeclared styleables; for
                // example styleable Foo_bar is compared only if Foo is declared.
                if (!Modifier.isStatic(f.getModifiers()) || expected == null || (type.getSimpleName().equals("styleable")
                        && !styleables.contains(f.getName().split("_")[0]))) {
                    continue;
                }
                if (f.getType() == int.class) {
                    // Hex values are parsed unsigned, so ids above 0x7fffffff still fit an int;
                    // decimal values such as styleable indexes are parsed signed.
                    int want = expected.startsWith("0x") ? Integer.parseUnsignedInt(expected.substring(2), 16)
                            : Integer.parseInt(expected);
                    if (f.getInt(null) != want) {
                        mismatches.add(String.format("%s: R.java 0x%08x, aapt %s", key, f.getInt(null), expected));
                    }
                } else {
                    // Removing braces and spaces leaves text such as 0x7f010001,0x7f010002; an
                    // empty list gives a zero-length array, and each element is read as hex after
                    // its 0x prefix.
                    String body = expected.replaceAll("[{} ]", "");
                    String[] parts = body.isEmpty() ? new String[0] : body.split(",");
                    int[] want = new int[parts.length];
                    for (int i = 0; i < parts.length; i++) {
                        want[i] = Integer.parseUnsignedInt(parts[i].substring(2), 16);
                    }
                    assertArrayEquals(key, want, (int[]) f.get(null));
                }
                checked++;
            }
        }
        // Int mismatches are collected and reported together, while an array mismatch fails at
        // once in assertArrayEquals.
        assertTrue(r.getName() + ": " + mismatches, mismatches.isEmpty());
        return checked;
    }

    @Test
    public void handWrittenRClassesMatchAapt() throws Exception {
        assertTrue("run the aapt step first: " + R_TXT.toAbsolutePath(), Files.exists(R_TXT));
        Map<String, String> aapt = aaptSymbols();
        Set<String> styleables = declaredStyleables();
        // every id of R.java is declared, so at least those are compared
        assertTrue(compare(R.class, aapt, styleables) >= R.id.class.getDeclaredFields().length);
        // The other three R classes are checked by the same rules; only for the coresdk class must
        // exactly one field be compared.
        compare(com.amazon.mobile.R.class, aapt, styleables);
        assertEquals(1, compare(com.talnero.coresdk.R.class, aapt, styleables));
        compare(com.talnero.filter.R.class, aapt, styleables);
        // the generated R of an AAR package sees the same id as the hand-written R
        assertEquals(R.attr.layoutManager, android.support.v7.recyclerview.R.attr.layoutManager);
    }
}
