/*
 * Runs as a standalone build step with three folder arguments. It reads every .aar in the first
 * folder in sorted name order and merges each AAR's jars into the shared classes folder. It also
 * copies each library's res/, R.txt and AndroidManifest.xml under OUT_DIR/<aar name>. The package
 * attribute of each copied manifest goes into OUT_DIR/packages.tsv as tab-separated lines of
 * folder name and package, the file that Res.java reads. Because mergeJar keeps the first copy of
 * a class, the sorted order decides which library's class survives when two bring the same one.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Unpacks the AARs that maven-dependency-plugin copied: merges each classes.jar (and libs/*.jar)
 * into the libs module's classes, and lays each library's res/, R.txt and package name out for aapt.
 * Usage: java Libs.java AAR_DIR CLASSES_DIR OUT_DIR
 */
public class Libs {
    public static void main(String[] args) throws IOException {
        Path aars = Paths.get(args[0]), classes = Paths.get(args[1]), out = Paths.get(args[2]);
        Files.createDirectories(classes);
        Files.createDirectories(out);
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> dir = Files.newDirectoryStream(aars, "*.aar")) {
            dir.forEach(files::add);
        }
        // Sorting makes the merge order, and so the kept duplicates, the same on every run.
        Collections.sort(files);
        StringBuilder packages = new StringBuilder();
        for (Path aar : files) {
            // The folder name is the file name without .aar, e.g. foo-1.0.aar becomes foo-1.0. The
            // same name keys the line in packages.tsv.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path lib = out.resolve(name);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // classes.jar and every jar under libs/ are merged. Entries other than these,
                    // res/, R.txt and the manifest are dropped.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) {
                            mergeJar(in, classes, name);
                        }
                    } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                        Path target = lib.resolve(n);
                        Files.createDirectories(target.getParent());
                        try (InputStream in = zip.getInputStream(e)) {
                            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
            Path manifest = lib.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                String text = Files.readString(manifest);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("package=\"([^\"]+)\"").matcher(text);
                // Only manifests with a package attribute get a line, and the first match in the
                // text is used.
                if (m.find()) packages.append(name).append('\t').append(m.group(1)).append('\n');
            }
        }
        // The file is written even when no library contributed a line, so it then holds an empty
        // text.
        Files.writeString(out.resolve("packages.tsv"), packages.toString());
    }

    /** Copies the entries of a jar into the classes folder; the first library to bring a class keeps it. */
    static void mergeJar(InputStream jar, Path classes, String name) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory()) continue;
            // Drops every META-INF entry except Kotlin module files and service registrations.
            if (n.startsWith("META-INF/") && !n.endsWith(".kotlin_module") && !n.startsWith("META-INF/services/")) continue;
            // Module files get the library name as a prefix, e.g. META-INF/x.kotlin_module from
            // foo becomes META-INF/foo-x.kotlin_module, so libraries whose module files share a
            // name don't overwrite each other.
            if (n.endsWith(".kotlin_module")) n = "META-INF/" + name + "-" + Paths.get(n).getFileName();
            Path target = classes.resolve(n);
            // An existing class or resource is kept as it is. Service files go on so they can be
            // appended to.
            if (Files.exists(target) && !n.startsWith("META-INF/services/")) continue;
            Files.createDirectories(target.getParent());
            if (n.startsWith("META-INF/services/") && Files.exists(target)) {
                byte[] old = Files.readAllBytes(target);
                // Adds a newline when the old content lacks a trailing one, so the last entry from
                // one library and the first entry from the next stay on separate lines.
                if (old.length > 0 && old[old.length - 1] != '\n') Files.write(target, new byte[] {'\n'}, StandardOpenOption.APPEND);
                Files.write(target, zin.readAllBytes(), StandardOpenOption.APPEND);
            } else {
                Files.copy(zin, target);
            }
        }
    }
}
