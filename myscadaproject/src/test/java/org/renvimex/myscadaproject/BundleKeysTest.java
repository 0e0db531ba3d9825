/*
 * Scans every Java source under src/main/java for resource-bundle lookups with literal keys and
 * fails if a key has no value in the bundle the code would load. Comments are blanked in each file
 * first, so lookups inside comments are ignored. Two kinds of use are matched: getString on a
 * getBundle result, either directly or through a variable it was assigned to; and
 * NbBundle.getMessage on a class literal, whose package gives the bundle path. Bundles are loaded
 * from the test classpath and cached by path, and every failure is collected in missing and
 * reported together at the end.
 */
package org.renvimex.myscadaproject;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

/** Every literal resource-bundle key the sources use has a value in its Bundle.properties. */
class BundleKeysTest {

    /**
     * Relative to the working directory, so the test has to run from the module folder; the files
     * > 100 check catches a wrong one.
     */
    private static final String[] ROOTS = {"src/main/java"};
    /** String/char literals (kept) or comments (blanked). */
    private static final Pattern COMMENT = Pattern.compile(
            "(\"(?:\\\\.|[^\"\\\\\\n])*\"|'(?:\\\\.|[^'\\\\\\n])*')|//[^\\n]*|/\\*[\\s\\S]*?\\*/");
    /**
     * An optional package prefix, then getBundle with one literal name; group 1 is that name.
     */
    private static final String GET_BUNDLE =
            "(?:java\\s*\\.\\s*util\\s*\\.\\s*|org\\s*\\.\\s*openide\\s*\\.\\s*util\\s*\\.\\s*)?"
            + "(?:ResourceBundle|NbBundle)\\s*\\.\\s*getBundle\\s*\\(\\s*\"([^\"]+)\"\\s*\\)";
    private static final Pattern BUNDLE = Pattern.compile(GET_BUNDLE);
    /**
     * Captures the name the bundle is assigned to so later name.getString(...) calls can be
     * checked; a bundle reached any other way is not tracked.
     */
    private static final Pattern BUNDLE_VAR = Pattern.compile("(\\w+)\\s*=\\s*" + GET_BUNDLE);
    private static final String KEY = "\\s*\\.\\s*getString\\s*\\(\\s*\"([^\"]*)\"\\s*\\)";
    /**
     * getString chained straight onto getBundle, giving the bundle name in group 1 and the key in
     * group 2.
     */
    private static final Pattern DIRECT = Pattern.compile(GET_BUNDLE + KEY);
    /**
     * The class may be simple or qualified, and the trailing [,)] accepts a key followed by
     * message arguments as well as a bare key.
     */
    private static final Pattern MESSAGE = Pattern.compile(
            "\\bNbBundle\\s*\\.\\s*getMessage\\s*\\(\\s*([\\w.]+)\\s*\\.\\s*class\\s*,\\s*\"([^\"]*)\"\\s*[,)]");
    private static final Pattern PACKAGE = Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);
    private static final Pattern IMPORT = Pattern.compile("^\\s*import\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);

    /**
     * Key sets cached by slash-separated bundle path, so each bundle is loaded once for all files;
     * missing collects the report lines.
     */
    private final Map<String, Set<String>> bundles = new HashMap<>();
    private final List<String> missing = new ArrayList<>();

    @Test
    void everyUsedKeyHasAValue() throws IOException {
        int files = 0;
        for (String root : ROOTS) {
            try (Stream<Path> s = Files.walk(Path.of(root))) {
                // The stream is turned into an Iterable so the loop can read files and count them
                // while the try block still closes the stream.
                for (Path p : (Iterable<Path>) s.filter(f -> f.toString().endsWith(".java"))::iterator) {
                    check(p, Files.readString(p, StandardCharsets.UTF_8));
                    files++;
                }
            }
        }
        assertTrue(files > 100, "sources not found from " + Path.of("").toAbsolutePath());
        assertTrue(missing.isEmpty(), missing.size() + " bundle keys have no value:\n" + String.join("\n", missing));
    }

    private void check(Path file, String raw) {
        String s = blankComments(raw);
        // getString("KEY") on a bundle loaded in this file, directly or through a variable/field
        Set<String> names = new HashSet<>();
        Set<String> vars = new HashSet<>();
        // Every bundle named anywhere in the file counts, and a key passes if any of them has it.
        for (Matcher m = BUNDLE.matcher(s); m.find();) names.add(m.group(1));
        for (Matcher m = BUNDLE_VAR.matcher(s); m.find();) vars.add(m.group(1));
        List<Matcher> uses = new ArrayList<>();
        uses.add(DIRECT.matcher(s));
        if (!vars.isEmpty()) {
            // The lookbehind rejects a match where the variable name is the tail of a longer name
            // or a member of another object, while this.name is still accepted.
            uses.add(Pattern.compile("(?<![\\w.])(?:this\\s*\\.\\s*)?(?:" + String.join("|", vars) + ")" + KEY).matcher(s));
        }
        for (Matcher m : uses) {
            while (m.find()) {
                // The key is always the last group: group 2 for DIRECT, and group 1 in the
                // variable pattern, whose name alternation does not capture.
                String key = m.group(m.groupCount());
                if (names.stream().noneMatch(b -> keys(b).contains(key))) {
                    missing.add(file + ":" + line(s, m.start()) + " " + key + "  (bundles " + names + ")");
                }
            }
        }
        // NbBundle.getMessage(X.class, "KEY", ...): the bundle of X's package
        Matcher pm = PACKAGE.matcher(s);
        String pkg = pm.find() ? pm.group(1) : "";
        Map<String, String> imports = new HashMap<>();
        for (Matcher m = IMPORT.matcher(s); m.find();) {
            // Maps each simple name to its imported qualified name; wildcard imports contain * and
            // do not match, so they add nothing.
            imports.put(m.group(1).substring(m.group(1).lastIndexOf('.') + 1), m.group(1));
        }
        for (Matcher m = MESSAGE.matcher(s); m.find();) {
            String cls = m.group(1);
            String first = cls.split("\\.")[0];
            // Imported class: the package of the import; qualified name starting lower-case: its
            // own package part; anything else: the file's own package. For example, a.b.Foo gives
            // a/b/Bundle.
            String bundle = (imports.containsKey(first) ? packageOf(imports.get(first))
                    : cls.contains(".") && Character.isLowerCase(first.charAt(0)) ? packageOf(cls) : pkg)
                    .replace('.', '/') + "/Bundle";
            if (!keys(bundle).contains(m.group(2))) {
                missing.add(file + ":" + line(s, m.start()) + " " + m.group(2) + "  (bundle " + bundle + ")");
            }
        }
    }

    /** The package part (lower-case segments) of a qualified class name. */
    private static String packageOf(String qualified) {
        StringBuilder b = new StringBuilder();
        for (String part : qualified.split("\\.")) {
            // Stops at the first segment that starts upper-case, so nested class names are
            // dropped: a.b.Outer.Inner gives a.b.
            if (!Character.isLowerCase(part.charAt(0))) break;
            b.append(b.length() == 0 ? "" : ".").append(part);
        }
        return b.toString();
    }

    private Set<String> keys(String bundle) {
        return bundles.computeIfAbsent(bundle.replace('.', '/'), b -> {
            try {
                // Locale.ROOT asks for the base bundle, so a key that appears only in a translated
                // file does not count.
                return ResourceBundle.getBundle(b, Locale.ROOT).keySet();
            } catch (MissingResourceException e) {
                // A missing bundle yields an empty key set, so every use of it is reported instead
                // of the test stopping with an exception.
                return Set.of();
            }
        });
    }

    private static String blankComments(String s) {
        Matcher m = COMMENT.matcher(s);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            // Comments become spaces but keep their newlines, so match offsets and the reported
            // line numbers stay those of the raw file.
            String keep = m.group(1) != null ? m.group() : m.group().replaceAll("[^\\n]", " ");
            m.appendReplacement(out, Matcher.quoteReplacement(keep));
        }
        return m.appendTail(out).toString();
    }

    private static int line(String s, int pos) {
        return (int) s.substring(0, pos).chars().filter(c -> c == '\n').count() + 1;
    }
}
