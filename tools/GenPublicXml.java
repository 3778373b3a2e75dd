/*
 * Pins the ids that R.java already holds so that aapt assigns the same ones. collect first scans
 * each res dir and fills a map from "type/name", spelled as in R.java, to the resource's real
 * name. main then reads R.java line by line, tracks which inner class it is in, and keeps each int
 * field that is an id or appears in that map. It sorts the kept entries by hex id and writes
 * public.xml, plus ids.xml for the id entries, into the values dir of the first res argument.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Writes res/values/public.xml (and ids.xml) from the hand-written R.java so that aapt
 * assigns exactly the ids that R.java already holds.
 *
 *   java tools/GenPublicXml.java src/main/java/com/nordafen/im/R.java src/main/res [more res dirs...]
 *
 * Every id of R.java is declared in ids.xml and pinned. Other types are pinned only where the
 * resource exists in one of the res dirs (the app's and the unpacked AARs' under target/aar/main),
 * since aapt stops on a public symbol that is not defined. Run it again after adding resources.
 */
public class GenPublicXml {
    /**
     * Longer kinds must precede their prefixes, because \b also matches before "-": with string
     * listed first, "<string-array" would be read as a string.
     */
    private static final Pattern VALUE = Pattern.compile(
            "<(string-array|integer-array|string|color|dimen|integer|bool|array|style|attr|item|plurals)\\b([^>]*)>");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
    private static final Pattern TYPE = Pattern.compile("\\btype=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path rJava = Path.of(args[0]);
        Path outDir = Path.of(args[1]).resolve("values");
        Map<String, String> existing = new HashMap<>();
        // The loop starts at args[1], so the output res dir is scanned as well.
        for (int i = 1; i < args.length; i++) {
            collect(Path.of(args[i]), existing);
        }
        Pattern type = Pattern.compile("\\bclass\\s+(\\w+)");
        Pattern field = Pattern.compile("\\bint\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
        List<String[]> entries = new ArrayList<>();
        String current = null;
        for (String line : Files.readAllLines(rJava)) {
            Matcher t = type.matcher(line);
            // The outer class R is skipped, so no fields are kept until the first inner class
            // line, such as "class drawable {", sets current.
            if (t.find() && !t.group(1).equals("R")) {
                current = t.group(1);
            }
            Matcher f = field.matcher(line);
            // Styleable fields are never pinned. An id is always kept, and any other type only if
            // collect found it.
            if (current != null && !current.equals("styleable") && f.find()
                    && (current.equals("id") || existing.containsKey(current + "/" + f.group(1)))) {
                String v = f.group(2);
                // Parsing as a long keeps a value like 2130771968 from overflowing an int, and the
                // format turns it back into 0x7f010000.
                long id = v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v);
                // The real name replaces R's spelling, so style Theme_App is written as Theme.App.
                // Ids that were not collected keep the field name.
                entries.add(new String[] {current, existing.getOrDefault(current + "/" + f.group(1), f.group(1)),
                        String.format("0x%08x", id)});
            }
        }
        // Comparing the strings gives numeric order only because every id has the same 0x prefix
        // and eight lowercase hex digits.
        entries.sort((a, b) -> a[2].compareTo(b[2]));
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated from "
                + rJava + " by tools/GenPublicXml.java -->\n<resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated: aapt 1 needs "
                + "pinned ids declared as values, not only as @+id -->\n<resources>\n");
        for (String[] e : entries) {
            pub.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"%s\" />%n", e[0], e[1], e[2]));
            if (e[0].equals("id")) {
                ids.append(String.format("    <item type=\"id\" name=\"%s\" />%n", e[1]));
            }
        }
        Files.createDirectories(outDir);
        Files.writeString(outDir.resolve("public.xml"), pub.append("</resources>\n").toString());
        Files.writeString(outDir.resolve("ids.xml"), ids.append("</resources>\n").toString());
        System.out.println(entries.size() + " public entries written to " + outDir);
    }

    /** Maps "type/name" (as R.java spells it) to the resource's name, for each resource under a res dir. */
    private static void collect(Path res, Map<String, String> out) throws Exception {
        if (!Files.isDirectory(res)) {
            return;
        }
        try (Stream<Path> files = Files.walk(res)) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Qualifiers are dropped, so drawable-hdpi becomes drawable and values-de becomes
                // values.
                String dir = p.getParent().getFileName().toString().split("-")[0];
                String file = p.getFileName().toString();
                if (!dir.equals("values")) {
                    // The name ends at the first dot, so icon.9.png gives icon.
                    String name = file.substring(0, file.indexOf('.') < 0 ? file.length() : file.indexOf('.'));
                    out.put(dir + "/" + name, name);
                    continue;
                }
                // Skipping the generated files keeps a rerun from reading back its own output.
                if (file.equals("public.xml") || file.equals("ids.xml")) {
                    continue;
                }
                Matcher m = VALUE.matcher(Files.readString(p));
                while (m.find()) {
                    Matcher n = NAME.matcher(m.group(2));
                    if (!n.find()) {
                        continue;
                    }
                    String kind = m.group(1);
                    // An item element takes its kind from its type attribute, and an item without
                    // one is ignored.
                    if (kind.equals("item")) {
                        Matcher t = TYPE.matcher(m.group(2));
                        if (!t.find()) {
                            continue;
                        }
                        kind = t.group(1);
                    } else if (kind.endsWith("array")) {
                        kind = "array";
                    }
                    // Dots become underscores to match the R field, while the map value keeps the
                    // dotted name.
                    out.put(kind + "/" + n.group(1).replace('.', '_'), n.group(1));
                }
            }
        }
    }
}
