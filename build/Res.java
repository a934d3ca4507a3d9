/*
 * Builds Android resources for the JVM tests in one chain of dependent steps. It fingerprints the
 * inputs, and if the stamp matches the last run it only copies the compiled R classes again.
 * Otherwise it rewrites the libraries' and the app's res/ through copyRes, declares every @+id in
 * a generated values file, and runs aapt package to produce resources.ap_, the app's R.java and
 * R.txt. It then writes one R class per library package from that library's R.txt, using the app's
 * values. All R sources are compiled with javac into r-classes and copied into target/classes, and
 * the stamp is written last, so a failed run is redone in full.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import javax.tools.*;

/**
 * Links the app's resources with Debian's aapt (v1) and compiles every R class into target/classes.
 * AAR resources are first rewritten into what aapt v1 reads; each library's R is built from its
 * R.txt with the values of the app's symbol table. Writes Robolectric's test_config.properties.
 * Usage: java Res.java PROJECT_DIR AAR_DIR TARGET_DIR
 */
public class Res {
    /**
     * aapt links against this framework package, and frameworkAttrs reads the known android: attrs
     * from the same file.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Written to the test config as the custom package, and skipped as a library package because
     * the app's own R comes from aapt.
     */
    static final String APP_PACKAGE = "com.welvelia.android.lordatia";
    /** Packages of the app's own code that read the app's resources through an R of their own. */
    static final String[] APP_R_ALIASES = {"account", "account.sfr", "adreport", "analytics", "app", "app.account", "resources",
            "com.welvelia.android.contacts"};

    public static void main(String[] args) throws Exception {
        // Only the project path is made absolute. The manifest and assets paths written to
        // test_config.properties derive from it.
        Path project = Paths.get(args[0]).toAbsolutePath().normalize(), aars = Paths.get(args[1]), target = Paths.get(args[2]);
        Path work = target.resolve("aapt"), classes = target.resolve("classes"), appRes = project.resolve("src/main/res");
        Path manifest = project.resolve("src/main/AndroidManifest.xml");
        List<Path> libs = new ArrayList<>();
        try (Stream<Path> s = Files.list(aars)) {
            // Only AAR folders that contain a res/ subfolder count as libraries, taken in sorted
            // order.
            s.filter(p -> Files.isDirectory(p.resolve("res"))).sorted().forEach(libs::add);
        }
        // The stamp also covers Res.java itself, so editing this script forces a rebuild.
        String stamp = stamp(Stream.concat(Stream.of(appRes, manifest, project.resolve("build/Res.java")), libs.stream()).collect(Collectors.toList()));
        Path stampFile = work.resolve("stamp");
        Path rClasses = work.resolve("r-classes");
        // On a match, aapt and javac are skipped and the R classes from the previous run are
        // copied into target/classes again.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)) {
            System.out.println("[Res] resources up to date");
            copyTree(rClasses, classes);
            return;
        }
        // Clears the whole work folder, so rewritten resources or R sources from an earlier run
        // never reach aapt.
        deleteTree(work);
        Files.createDirectories(work);
        Set<String> frameworkAttrs = frameworkAttrs();

        // Rewrite each library's res/ into what aapt v1 accepts.
        Map<String, String> macros = new HashMap<>();
        // Macros are collected from all libraries before any file is rewritten, so a reference
        // resolves even when its macro is defined in another library. A later macro with the same
        // name overwrites an earlier one.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
        for (Path lib : libs) {
            for (Path f : xmlFiles(lib.resolve("res"))) {
                Matcher m = macro.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        Set<String> ids = new TreeSet<>();
        List<Path> resDirs = new ArrayList<>();
        for (Path lib : libs) {
            Path out = work.resolve("libres").resolve(lib.getFileName()).resolve("res");
            copyRes(lib.resolve("res"), out, macros, frameworkAttrs, ids);
            resDirs.add(out);
        }
        Path appOut = work.resolve("appres");
        // The app's res follows the same rules and adds its @+id names to the same set.
        if (Files.isDirectory(appRes)) copyRes(appRes, appOut, macros, frameworkAttrs, ids);
        // Forward @+id references: declare every id first.
        Path idsDir = work.resolve("ids/values");
        Files.createDirectories(idsDir);
        StringBuilder idsXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // The TreeSet keeps the ids unique and sorted, so each id is declared once.
        for (String id : ids) idsXml.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(idsDir.resolve("ids.xml"), idsXml.append("</resources>\n").toString());

        Path gen = work.resolve("gen");
        Files.createDirectories(gen);
        // -m places R.java under package folders in gen, -F writes the resource package, and
        // --output-text-symbols writes R.txt into work. --auto-add-overlay lets later -S folders
        // add resources that earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-J", gen.toString(), "-F", work.resolve("resources.ap_").toString(),
                "--output-text-symbols", work.toString()));
        // The app's res is passed before the libraries. aapt gives the leftmost -S folder
        // priority, so the app's values win over a library's.
        if (Files.isDirectory(appOut)) cmd.addAll(List.of("-S", appOut.toString()));
        Path assets = project.resolve("src/main/assets");
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        for (Path d : resDirs) cmd.addAll(List.of("-S", d.toString()));
        // The generated ids folder is passed last because it only declares ids.
        cmd.addAll(List.of("-S", work.resolve("ids").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero aapt exit stops the run before any R class is written or the stamp is saved.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Library R classes from their R.txt, with the app's values.
        Map<String, String> symbols = new HashMap<>();
        List<String> appLines = Files.readAllLines(work.resolve("R.txt"));
        for (String line : appLines) symbols.put(key(line), line);
        Map<String, Set<String>> byPackage = new TreeMap<>();
        Map<String, String> packages = new HashMap<>();
        for (String line : Files.readAllLines(aars.resolve("packages.tsv"))) {
            String[] cols = line.split("\t");
            packages.put(cols[0], cols[1]);
        }
        for (Path lib : libs) {
            String pkg = packages.get(lib.getFileName().toString());
            Path rtxt = lib.resolve("R.txt");
            if (pkg == null || !Files.exists(rtxt) || pkg.equals(APP_PACKAGE)) continue;
            Set<String> lines = byPackage.computeIfAbsent(pkg, k -> new TreeSet<>());
            for (String line : Files.readAllLines(rtxt)) {
                // A library's own R.txt values are discarded, and each symbol takes the app's
                // line, so every R class agrees with the ids in resources.ap_. For example, if
                // 'styleable Foo_android_lStar' is absent, the app's line for 'styleable
                // Foo_lStar' is used, renamed to Foo_android_lStar, keeping the app's index.
                String app = symbols.get(key(line));
                // A styleable index of a framework attr newer than aapt's framework (android:lStar)
                // takes the index of the library's own attr of that name.
                if (app == null && line.contains(" styleable ") && line.contains("_android_"))
                    app = Optional.ofNullable(symbols.get(key(line).replace("_android_", "_")))
                            .map(l -> l.replace(key(l).split(" ")[1], key(line).split(" ")[1])).orElse(null);
                // Symbols the app's table lacks are left out of the library's R.
                if (app != null) lines.add(app);
            }
        }
        // Each alias package gets a full copy of the app's R lines, replacing any library entry
        // under the same package name.
        for (String alias : APP_R_ALIASES) byPackage.put(alias, new TreeSet<>(appLines));
        List<Path> sources = new ArrayList<>();
        try (Stream<Path> s = Files.walk(gen)) {
            s.filter(f -> f.toString().endsWith(".java")).forEach(sources::add);
        }
        for (Map.Entry<String, Set<String>> e : byPackage.entrySet()) {
            // The file goes to gen/<package path>/R.java, e.g. app.account becomes
            // gen/app/account/R.java.
            Path f = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, rClass(e.getKey(), e.getValue()));
            sources.add(f);
        }
        Files.createDirectories(rClasses);
        // getSystemJavaCompiler needs a JDK; on a bare JRE it returns null.
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        List<String> options = List.of("-d", rClasses.toString(), "-nowarn", "-encoding", "UTF-8");
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, null)) {
            // call returns false on any compile error. That stops the run before the copy and
            // before the stamp is written.
            if (!javac.getTask(null, fm, null, options, null, fm.getJavaFileObjectsFromPaths(sources)).call())
                throw new IllegalStateException("R classes do not compile");
        }
        copyTree(rClasses, classes);

        // Robolectric looks for this properties file on the test classpath to find the resource
        // package, manifest, assets and app package.
        Path testConfig = target.resolve("generated-test-resources/com/android/tools/test_config.properties");
        Files.createDirectories(testConfig.getParent());
        Files.writeString(testConfig, "android_resource_apk=" + work.resolve("resources.ap_").toAbsolutePath() + "\n"
                + "android_merged_manifest=" + manifest + "\n"
                + (Files.isDirectory(assets) ? "android_merged_assets=" + assets + "\n" : "")
                + "android_custom_package=" + APP_PACKAGE + "\n");
        // The stamp is written last, so only a run that finished every step lets the next run
        // skip.
        Files.writeString(stampFile, stamp);
    }

    /**
     * For the line 'int string app_name 0x7f0e0001' the key is 'string app_name', the resource
     * type and name without the value.
     */
    static String key(String line) {
        String[] t = line.split(" ");
        return t[1] + " " + t[2];
    }

    /** A whole R class for one package, from lines of R.txt. */
    static String rClass(String pkg, Set<String> lines) {
        // The TreeMap sorts the inner classes by type name. Lines come from a TreeSet, so the
        // order of the fields is stable too.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : lines) {
            // A limit of 4 keeps an int[] value such as '{ 0x7f010001, 0x7f010002 }' whole in
            // t[3].
            String[] t = line.split(" ", 4);
            StringBuilder b = types.computeIfAbsent(t[1], k -> new StringBuilder());
            if (t[0].equals("int[]")) {
                b.append("    public static final int[] ").append(t[2]).append(" = ").append(t[3]).append(";\n");
            } else {
                b.append("    public static final int ").append(t[2]).append(" = ").append(t[3]).append(";\n");
            }
        }
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> e : types.entrySet()) {
            out.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
        }
        return out.append("}\n").toString();
    }

    static Set<String> frameworkAttrs() throws Exception {
        // stderr is merged into stdout and read through the same matcher, so any line that is not
        // a spec line is simply ignored.
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Set<String> attrs = new HashSet<>();
        // A line naming android:attr/theme followed by a colon adds theme to the set.
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/(\\S+):");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find()) attrs.add(m.group(1));
            }
        }
        // The output is read to its end before waiting, so the process does not stall on a full
        // pipe.
        p.waitFor();
        return attrs;
    }

    /**
     * Matches an API level qualifier such as values-v31 or drawable-v23-night and captures the
     * number.
     */
    static final Pattern VERSION = Pattern.compile("-v(\\d+)(-|$)");
    /**
     * Matches an <attr> or <item> for an android: name, either self-closing or with text only,
     * together with its leading whitespace.
     */
    static final Pattern ANDROID_ATTR_ITEM = Pattern.compile("\\s*<(?:attr|item) name=\"android:([A-Za-z_]+)\"[^>]*?(?:/>|>[^<]*</(?:attr|item)>)");
    /**
     * Matches an android:name="..." XML attribute together with the whitespace before it, so that
     * removing it leaves no gap.
     */
    static final Pattern ANDROID_ATTR_XML = Pattern.compile("\\s+android:([A-Za-z_]+)=\"[^\"]*\"");
    /**
     * Matches id names declared with @+id/; dots are allowed in the name.
     */
    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");

    /** Copies one res/ folder, rewritten for aapt v1; collects the @+id names. */
    static void copyRes(Path from, Path to, Map<String, String> macros, Set<String> frameworkAttrs, Set<String> ids) throws IOException {
        try (Stream<Path> dirs = Files.list(from)) {
            for (Path dir : dirs.collect(Collectors.toList())) {
                Matcher v = VERSION.matcher(dir.getFileName().toString());
                // Folders for API levels above 29 are skipped whole, e.g. values-v31 is dropped
                // and values-v29 is kept.
                if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path f : files.collect(Collectors.toList())) {
                        Path out = to.resolve(dir.getFileName()).resolve(f.getFileName());
                        Files.createDirectories(out.getParent());
                        // Non-XML files, such as images, are copied unchanged.
                        if (!f.toString().endsWith(".xml")) {
                            Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
                            continue;
                        }
                        String text = Files.readString(f);
                        // Both <id name="x"/> and an empty <id> pair become <item type="id">.
                        text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                        text = text.replaceAll("<id name=\"([^\"]+)\">\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                        // Macro definitions are removed here because main has already collected
                        // their values.
                        text = text.replaceAll("(?s)\\s*<macro name=\"[^\"]+\">.*?</macro>", "");
                        // A percentage dimen such as <dimen name="w">50%</dimen> becomes a dimen
                        // item that holds 50%.
                        text = text.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
                        // A redeclared android: attr loses its format attribute, whichever of the
                        // two attributes comes first.
                        text = text.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"")
                                .replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
                        // A reference is replaced only when < or a quote follows the macro name,
                        // so a macro named a does not touch @macro/ab.
                        if (text.contains("@macro/")) for (Map.Entry<String, String> m : macros.entrySet())
                            text = text.replace("@macro/" + m.getKey() + "<", m.getValue() + "<").replace("@macro/" + m.getKey() + "\"", m.getValue() + "\"");
                        // android: attrs, items and XML attributes that the framework package does
                        // not know are deleted.
                        text = dropUnknown(ANDROID_ATTR_ITEM, text, frameworkAttrs);
                        text = dropUnknown(ANDROID_ATTR_XML, text, frameworkAttrs);
                        // Ids are gathered after the rewrite, so an id that appears only in a
                        // deleted part is not declared.
                        Matcher id = PLUS_ID.matcher(text);
                        while (id.find()) ids.add(id.group(1));
                        Files.writeString(out, text);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the text and keeps only the matches whose captured name is known. quoteReplacement
     * keeps a $ or \ in the kept text from being read as a group reference.
     */
    static String dropUnknown(Pattern p, String text, Set<String> known) {
        Matcher m = p.matcher(text);
        StringBuilder b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, known.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        m.appendTail(b);
        return b.toString();
    }

    static List<Path> xmlFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
    }

    /**
     * Lists each file's path and modification time in sorted walk order, so touching, adding or
     * removing a file changes the stamp. Inputs that do not exist are skipped. The result is the
     * text's hash in hex plus the text's length.
     */
    static String stamp(List<Path> inputs) throws IOException {
        StringBuilder b = new StringBuilder();
        for (Path in : inputs) {
            if (!Files.exists(in)) continue;
            try (Stream<Path> s = Files.walk(in)) {
                for (Path f : s.sorted().collect(Collectors.toList()))
                    b.append(f).append(' ').append(Files.getLastModifiedTime(f).toMillis()).append('\n');
            }
        }
        return Integer.toHexString(b.toString().hashCode()) + " " + b.length();
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Keeps the subfolder layout of from beneath to.
                Path out = to.resolve(from.relativize(f).toString());
                Files.createDirectories(out.getParent());
                Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts children before their parent, so each folder is already empty
            // when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
