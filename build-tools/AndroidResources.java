// Build-time glue for an Android app built by Maven without the Android SDK.
// Run by exec-maven-plugin as a single-file Java program (java AndroidResources.java ...), so it needs only the JDK.
//
//  1. unpacks every AAR Maven resolved (ordered lists written by dependency:build-classpath) under target/aar/,
//     and copies each one's classes.jar + libs/*.jar classes into target/classes (test-only AARs: target/test-classes);
//  2. merges src/main/res and every library res/ dir into target/merged-res, the way the Android Gradle plugin's
//     resource merger would: first definition wins (app first, then libraries in Maven's order), an attr is defined
//     once, same-named declare-styleables are united; this is what lets Android 10's aapt take support-library and
//     androidx resources together (aapt alone rejects an enum/flag attr defined twice, even identically);
//     resources only for API levels the framework-res.apk does not know (e.g. values-v31) and references to framework
//     attrs it lacks (e.g. android:lStar) are dropped;
//  3. runs aapt once: R.java for the app package, and target/resources.ap_ (binary resources + manifest); then an R
//     class for every library package with an R.txt, holding just the symbols that R.txt lists (as AGP does);
//  4. writes com/android/tools/test_config.properties into target/test-classes for Robolectric.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;
import org.w3c.dom.*;

/**
 * Static fields are shared state for one run: loadFramework fills frameworkRes and frameworkApi
 * before the Merger consults them, and dropped and notes collect messages from every step until
 * main writes them out at the end.
 */
public class AndroidResources {
    /**
     * Both defaults can be overridden through the AAPT and ANDROID_FRAMEWORK_RES variables; env
     * treats an empty variable like an unset one.
     */
    static String aapt = env("AAPT", "aapt");
    static Path framework = Path.of(env("ANDROID_FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk"));
    /**
     * Stays empty until loadFramework runs, so a check against it before then would treat every
     * android: attr as unknown.
     */
    static Set<String> frameworkRes = new HashSet<>();   // "attr/theme", "style/Theme", ...
    static int frameworkApi;
    /**
     * Descriptions such as "values-v31 folder" or "style Foo/android:x"; main prints the count and
     * the first five, then copies them all into notes.
     */
    static List<String> dropped = new ArrayList<>();
    static List<String> notes = new ArrayList<>();       // merge decisions worth a look, see target/android-resources.txt

    public static void main(String[] args) throws Exception {
        // args[0] is the project directory holding src/main and args[1] the build output
        // directory; both are made absolute so the paths passed to aapt and written into the test
        // config do not depend on the working directory.
        Path base = Path.of(args[0]).toAbsolutePath(), target = Path.of(args[1]).toAbsolutePath();
        Path manifest = base.resolve("src/main/AndroidManifest.xml"), appRes = base.resolve("src/main/res");
        Path assets = base.resolve("src/main/assets"), gen = target.resolve("generated-sources/r");
        Path apk = target.resolve("resources.ap_"), merged = target.resolve("merged-res");
        // Checked first, so a missing framework APK stops the build before any AAR is unpacked.
        if (!Files.isRegularFile(framework)) fail(framework + " missing: apt-get install -y aapt android-framework-res");

        List<String> mainAars = aarList(target.resolve("aar-main.txt"));
        List<String> testAars = aarList(target.resolve("aar-test.txt"));   // all scopes: keep the test-only ones
        // removeAll by exact path string leaves only the AARs resolved for tests alone; their
        // classes go to test-classes, but their res dirs are never merged or given R classes.
        testAars.removeAll(mainAars);
        List<Path> libs = unpack(mainAars, target.resolve("aar/main"), target.resolve("classes"));
        List<Path> testLibs = unpack(testAars, target.resolve("aar/test"), target.resolve("test-classes"));

        // up to date? (same AAR list, no app resource or manifest newer than the last run)
        Path stamp = target.resolve("aapt.inputs");
        // The stamp text is the list of unpacked AAR directories, whose names carry Maven's order
        // index and the AAR file name, so reordering, adding or removing an AAR changes it.
        String inputs = String.join("\n", libs.stream().map(Path::toString).toList());
        // Skipping needs all three: the stamp text matches, resources.ap_ exists, and nothing
        // under the manifest, res, assets or build-tools is newer than the stamp's own
        // modification time; build-tools is included so editing this program forces a full run.
        // The test config is still rewritten so it exists even when only test-classes was cleaned.
        if (Files.exists(stamp) && Files.exists(apk) && Files.readString(stamp).equals(inputs)
                && newest(manifest, appRes, assets, base.resolve("build-tools")) <= Files.getLastModifiedTime(stamp).toMillis()) {
            writeTestConfig(target, manifest, apk);
            System.out.println("android-resources: up to date (" + libs.size() + " AARs, " + testLibs.size() + " test AARs)");
            return;
        }

        // Must come before the merge, since Merger reads frameworkRes and frameworkApi to decide
        // what to drop.
        loadFramework();
        List<Path> resDirs = new ArrayList<>();
        // The app's res goes first so its definitions win over every library's, which follow in
        // Maven's order.
        if (Files.isDirectory(appRes)) resDirs.add(appRes);
        String appPkg = manifestPackage(manifest);
        // A package can collect several R.txt files when more than one AAR declares it, and their
        // symbols are then united into one R class.
        Map<String, List<Path>> libR = new TreeMap<>();   // library package -> its R.txt files
        for (Path lib : libs) {
            if (Files.isDirectory(lib.resolve("res"))) resDirs.add(lib.resolve("res"));
            Path rtxt = lib.resolve("R.txt"), m = lib.resolve("AndroidManifest.xml");
            // A library gets its own R only with a non-empty R.txt and a manifest; a blank package
            // is skipped, and so is the app's own package, whose R.java aapt writes itself.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0 && Files.exists(m)) {
                String p = manifestPackage(m);
                if (!p.isEmpty() && !p.equals(appPkg)) libR.computeIfAbsent(p, k -> new ArrayList<>()).add(rtxt);
            }
        }
        // aapt below reads only this merged tree, never the original res dirs.
        new Merger().merge(resDirs, merged);
        if (!dropped.isEmpty())
            System.out.println("android-resources: dropped " + dropped.size() + " items aapt (API " + frameworkApi
                    + ") cannot compile, e.g. " + dropped.subList(0, Math.min(5, dropped.size())));

        // gen is emptied first so R classes of libraries no longer on the list do not linger.
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m puts R.java under package directories in gen, -F writes the binary resources with the
        // manifest, and --output-text-symbols makes aapt write target/R.txt, which writeLibraryR
        // reads afterwards so the library R classes carry the same ids as the app's.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--no-version-vectors",
                "-M", manifest.toString(), "-I", framework.toString(), "-S", merged.toString(),
                "-J", gen.toString(), "-F", apk.toString(), "--output-text-symbols", target.toString(),
                // the app's own modules that read their own R get R classes with the same ids
                "--extra-packages", "com.syvotro.android.option_dialog:com.melvenex.canteen.http"));
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        // inheritIO shows aapt's own messages in the build output; a nonzero exit stops the build
        // before the stamp is written, so the next run does the work again.
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) fail("aapt failed (" + rc + "): " + String.join(" ", cmd));
        int missing = writeLibraryR(target.resolve("R.txt"), libR, gen);

        writeTestConfig(target, manifest, apk);
        // Written only after aapt and the library R classes succeeded; its modification time
        // becomes the baseline for the next up-to-date check.
        Files.writeString(stamp, inputs);
        System.out.println("android-resources: " + libs.size() + " AARs (" + (resDirs.size() - 1) + " with res), "
                + testLibs.size() + " test AARs; R for " + appPkg + " + " + libR.size() + " library packages"
                + (missing > 0 ? " (" + missing + " library R.txt symbols not in the merged table, left out)" : ""));
        // The notes file is written whole each run, replacing the previous run's contents.
        dropped.forEach(d -> notes.add("dropped: " + d));
        Files.write(target.resolve("android-resources.txt"), notes);
    }

    /** What Robolectric's DefaultManifestFactory reads (these three keys only, in 4.18.1). */
    static void writeTestConfig(Path target, Path manifest, Path apk) throws Exception {
        // Written under test-classes so it lands on the test classpath; the manifest path given is
        // the source manifest itself, as no merged manifest is produced.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=" + manifestPackage(manifest) + "\n");
    }

    /**
     * The list file holds paths joined by the platform path separator, as
     * dependency:build-classpath writes it; a missing file gives an empty list and blank pieces
     * are skipped, so a project without AARs still runs.
     */
    static List<String> aarList(Path list) throws IOException {
        List<String> l = new ArrayList<>();
        if (Files.exists(list))
            for (String s : Files.readString(list).trim().split(Pattern.quote(File.pathSeparator)))
                if (!s.isBlank()) l.add(s);
        return l;
    }

    /**
     * Like the Android Gradle plugin: each library gets an R class holding only the symbols its R.txt lists, with the
     * values aapt gave them in the app (R.txt from --output-text-symbols). Returns how many symbols were not found.
     */
    static int writeLibraryR(Path appRtxt, Map<String, List<Path>> libR, Path gen) throws IOException {
        // R.txt lines look like "int attr theme 0x7f010000" or "int[] styleable Foo { 0x7f010000,
        // 0x7f010001 }"; splitting into at most four fields keeps the whole array literal in the
        // last field, so it is copied verbatim into the Java source.
        Map<String, String[]> table = new HashMap<>();   // "styleable/Foo_bar" -> {"int", "3"}
        for (String line : Files.readAllLines(appRtxt)) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) table.put(f[1] + "/" + f[2], new String[] {f[0], f[3]});
        }
        List<String> missing = new ArrayList<>();
        for (Map.Entry<String, List<Path>> e : libR.entrySet()) {
            Map<String, TreeMap<String, String[]>> byType = new TreeMap<>();
            for (Path rtxt : e.getValue()) {
                for (String line : Files.readAllLines(rtxt)) {
                    String[] f = line.split(" ", 4);
                    if (f.length < 3) continue;
                    // The library's own value in f[3] is ignored; only its type and name are used
                    // to look up the id aapt assigned in this build.
                    String[] v = table.get(f[1] + "/" + f[2]);
                    // a framework attr aapt did not know (e.g. android:lStar) was dropped from its styleable; its
                    // index falls back to the same-named app attr if there is one (androidx.core reads that instead)
                    if (v == null && f[1].equals("styleable") && f[2].contains("_android_"))
                        v = table.get(f[1] + "/" + f[2].replace("_android_", "_"));
                    // With the fallback above, Foo_android_bar is looked up as Foo_bar; a symbol
                    // found neither way is left out of the R class and counted, and notes lists
                    // each one with its package.
                    if (v == null) { missing.add(e.getKey() + " " + line); continue; }
                    // TreeMaps sort types and names, so the generated source is the same on every
                    // run; a name listed in two R.txt files of one package is written once, with
                    // the value from the last.
                    byType.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], v);
                }
            }
            StringBuilder j = new StringBuilder("/* generated by build-tools/AndroidResources.java */\npackage ")
                    .append(e.getKey()).append(";\n\npublic final class R {\n");
            // Each R.txt type becomes a nested class, e.g. an "int[] styleable Foo {...}" line
            // yields public static final int[] Foo = {...}; inside class styleable.
            byType.forEach((type, fields) -> {
                j.append("    public static final class ").append(type).append(" {\n");
                fields.forEach((name, v) -> j.append("        public static final ").append(v[0]).append(' ')
                        .append(name).append(" = ").append(v[1]).append(";\n"));
                j.append("    }\n");
            });
            j.append("}\n");
            // Package dots become directories under gen, e.g. package a.b.c goes to
            // gen/a/b/c/R.java, beside the app's R.java from aapt.
            Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, j);
        }
        missing.forEach(m -> notes.add("not in merged table: " + m));
        return missing.size();
    }

    /** Unpacks AARs (in Maven's order) under root; their jars' classes go into classesDir. */
    static List<Path> unpack(List<String> aars, Path root, Path classesDir) throws IOException {
        List<Path> dirs = new ArrayList<>();
        Path marker = classesDir.resolve(".aar-classes");   // gone when target/classes is wiped: extract again
        // extractAll forces every jar to be copied again when the marker is gone or the AAR list
        // differs, e.g. after target/classes was cleaned while target/aar survived.
        boolean extractAll = !Files.exists(marker) || !Files.readString(marker).equals(String.join("\n", aars));
        int i = 0;
        for (String s : aars) {
            Path aar = Path.of(s);
            // the index keeps Maven's order and tells apart e.g. android.arch.lifecycle:runtime and android.arch.core:runtime
            Path dir = root.resolve(String.format("%03d-%s", ++i, aar.getFileName().toString().replaceAll("\\.aar$", "")));
            Path done = dir.resolve(".unpacked");
            // An AAR is unpacked again when its .unpacked marker is missing or older than the AAR
            // file; the old directory is deleted first so files absent from the new AAR do not
            // survive.
            boolean fresh = !Files.exists(done) || Files.getLastModifiedTime(done).compareTo(Files.getLastModifiedTime(aar)) < 0;
            if (fresh) {
                deleteTree(dir);
                // The marker is written only after a complete unzip, so an interrupted unpack is
                // redone on the next run.
                unzip(Files.newInputStream(aar), dir, n -> true);
                Files.writeString(done, aar.toString());
            }
            if (fresh || extractAll) {
                try (Stream<Path> jars = Files.walk(dir)) {   // classes.jar and libs/*.jar
                    // Jars are extracted with REPLACE_EXISTING and AARs in Maven's order, so a
                    // class present in two jars ends up as the copy extracted last;
                    // META-INF/MANIFEST.MF entries are skipped, so no library's manifest lands in
                    // classesDir.
                    for (Path jar : jars.filter(p -> p.toString().endsWith(".jar")).toList())
                        unzip(Files.newInputStream(jar), classesDir, n -> !n.equals("META-INF/MANIFEST.MF"));
                }
            }
            dirs.add(dir);
        }
        // The directory is created even with no AARs so the marker can be written; the marker
        // records this exact list for the next comparison.
        Files.createDirectories(classesDir);
        Files.writeString(marker, String.join("\n", aars));
        return dirs;
    }

    static void unzip(InputStream in, Path to, java.util.function.Predicate<String> want) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // Each entry path is normalized and must stay under the destination, so a name
                // such as ../x aborts the unpack with an IOException.
                Path p = to.resolve(e.getName()).normalize();
                if (!p.startsWith(to)) throw new IOException("bad zip entry " + e.getName());
                // Directory entries are skipped; createDirectories makes the parents on demand for
                // each file.
                if (e.isDirectory() || !want.test(e.getName())) continue;
                Files.createDirectories(p.getParent());
                Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void loadFramework() throws Exception {
        // stderr is merged into stdout so aapt cannot block on a full error pipe while this loop
        // reads only stdout.
        Process p = new ProcessBuilder(aapt, "dump", "resources", framework.toString()).redirectErrorStream(true).start();
        // Matches dump lines such as "spec resource 0x01010000 android:attr/theme:" and records
        // "attr/theme"; Merger checks android: references against these entries.
        Pattern spec = Pattern.compile("spec resource 0x\\w+ android:(\\w+)/(\\S+):");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find()) frameworkRes.add(m.group(1) + "/" + m.group(2));
            }
        }
        // A failed dump or an empty set stops the build, since otherwise every android: reference
        // would be dropped.
        if (p.waitFor() != 0 || frameworkRes.isEmpty()) fail("cannot read " + framework + " with " + aapt);
        Process v = new ProcessBuilder(aapt, "dump", "badging", framework.toString()).redirectErrorStream(true).start();
        String out = new String(v.getInputStream().readAllBytes());
        v.waitFor();
        // Whichever of the two version keys occurs first in the badging output is used: group 1
        // when platformBuildVersionCode matched, group 2 otherwise.
        Matcher m = Pattern.compile("platformBuildVersionCode='(\\d+)'|versionCode='(\\d+)'").matcher(out);
        frameworkApi = m.find() ? Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(2)) : 29;
        // No match, or a value outside 20 to 1000, falls back to API 29; the value decides which
        // -vNN folders the merge drops and appears in the summary.
        if (frameworkApi > 1000 || frameworkApi < 20) frameworkApi = 29;
    }

    /** A merge of res/ dirs, highest priority first. */
    static class Merger {
        /**
         * One namespace-aware builder parses every values file, and out owns the declare-styleable
         * and attr elements the Merger creates.
         */
        final DocumentBuilder db;
        final Document out;
        // values folder -> (type/name -> element), in first-seen order
        final Map<String, LinkedHashMap<String, Element>> values = new TreeMap<>();
        /**
         * Per values folder, declare-styleable name to a merged element holding only attr name
         * references; their definitions live in attrs.
         */
        final Map<String, LinkedHashMap<String, Element>> styleables = new TreeMap<>();
        final Map<String, Element> attrs = new LinkedHashMap<>();      // attr name -> definition
        /**
         * Attrs are global across folders: one definition per name, written only into the folder
         * recorded here, where its winning definition was found.
         */
        final Map<String, String> attrFolder = new HashMap<>();
        /**
         * xmlns declarations from all values files, first value per prefix, copied onto the root
         * of every merged file so prefixed content still parses.
         */
        final Map<String, String> namespaces = new TreeMap<>();
        /**
         * Keyed by folder plus file name up to its first dot, so drawable/bg.9.png and
         * drawable/bg.png share the key drawable/bg and only the first-seen file is kept.
         */
        final Map<String, Path> files = new TreeMap<>();                // folder/name -> file

        Merger() throws Exception {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            db = f.newDocumentBuilder();
            out = db.newDocument();
        }

        void merge(List<Path> resDirs, Path to) throws Exception {
            for (Path res : resDirs) {
                List<Path> folders;
                // Folders and files are sorted so the merge result does not depend on directory
                // listing order.
                try (Stream<Path> s = Files.list(res)) { folders = s.filter(Files::isDirectory).sorted().toList(); }
                for (Path folder : folders) {
                    String name = folder.getFileName().toString();
                    // Only a trailing -vNN qualifier counts: with API 29, values-v31 and
                    // layout-v31 are dropped while values-v21 and values-night are kept.
                    Matcher api = Pattern.compile("-v(\\d+)$").matcher(name);
                    if (api.find() && Integer.parseInt(api.group(1)) > frameworkApi) {
                        dropped.add(name + " folder");
                        continue;
                    }
                    List<Path> fs;
                    try (Stream<Path> s = Files.list(folder)) { fs = s.filter(Files::isRegularFile).sorted().toList(); }
                    for (Path file : fs) {
                        String fn = file.getFileName().toString();
                        // Only .xml files inside values* folders are parsed as resource tables;
                        // files in other folders are copied whole, skipping names that start with
                        // a dot.
                        if (name.startsWith("values")) {
                            if (fn.endsWith(".xml")) readValues(name, file);
                        } else if (!fn.startsWith(".")) {
                            files.putIfAbsent(name + "/" + fn.replaceFirst("\\..*$", ""), file);
                        }
                    }
                }
            }
            write(to);
        }

        /**
         * Each element child of the resources root is routed by its tag into attrs, styleables,
         * values or the dropped list.
         */
        void readValues(String folder, Path file) throws Exception {
            Element root = db.parse(file.toFile()).getDocumentElement();
            NamedNodeMap ra = root.getAttributes();
            for (int i = 0; i < ra.getLength(); i++) {
                Attr a = (Attr) ra.item(i);
                if (a.getName().startsWith("xmlns:")) namespaces.putIfAbsent(a.getName(), a.getValue());
            }
            LinkedHashMap<String, Element> vals = values.computeIfAbsent(folder, k -> new LinkedHashMap<>());
            for (Element e : children(root)) {
                String tag = e.getTagName(), name = e.getAttribute("name");
                switch (tag) {
                    case "attr" -> defineAttr(folder, e);
                    case "declare-styleable" -> {
                        LinkedHashMap<String, Element> st = styleables.computeIfAbsent(folder, k -> new LinkedHashMap<>());
                        // Same-named styleables within one folder are united: the merged element
                        // gains each attr name once, in first-seen order, across all res dirs.
                        Element merged = st.get(name);
                        if (merged == null) {
                            merged = out.createElement("declare-styleable");
                            merged.setAttribute("name", name);
                            st.put(name, merged);
                        }
                        Set<String> have = new HashSet<>();
                        for (Element c : children(merged)) have.add(c.getAttribute("name"));
                        for (Element c : children(e)) {
                            if (!c.getTagName().equals("attr")) continue;
                            String an = c.getAttribute("name");
                            // A framework attr aapt does not know is left out of the styleable,
                            // which is why writeLibraryR may need its fallback lookup.
                            if (an.startsWith("android:") && !frameworkRes.contains("attr/" + an.substring(8))) {
                                dropped.add("styleable " + name + "/" + an);
                                continue;
                            }
                            // A child with a format or with enum/flag children is an inline
                            // definition; it is registered as a top-level attr while the styleable
                            // keeps just a name reference, so aapt sees each attr defined once.
                            if (!an.startsWith("android:") && (c.hasAttribute("format") || !children(c).isEmpty()))
                                defineAttr(folder, c);
                            if (have.add(an)) {
                                Element ref = out.createElement("attr");
                                ref.setAttribute("name", an);
                                merged.appendChild(ref);
                            }
                        }
                    }
                    // These declarations are not carried into the merged files; all but
                    // eat-comment are logged as dropped.
                    case "eat-comment", "skip", "public", "public-group", "staging-public-group", "overlayable", "macro" -> {
                        if (!tag.equals("eat-comment")) dropped.add(tag + " " + name);
                    }
                    default -> {
                        // <item type="string" name="x"> and <string name="x"> both get the key
                        // string/x, so either form can win over the other.
                        String type = tag.equals("item") ? e.getAttribute("type") : tag;
                        if (tag.equals("id")) {                       // <id name="x"/> is aapt2-only
                            // The id element is rebuilt as <item type="id" name="x"/> from a
                            // shallow clone, keeping its attributes but not its children.
                            e = (Element) e.cloneNode(false);
                            e = renameTo(e, "item");
                            e.setAttribute("type", "id");
                            type = "id";
                        }
                        // Styles are stored already filtered, so items naming unknown framework
                        // attrs never reach aapt.
                        if (type.equals("style")) e = filterStyle(e);
                        vals.putIfAbsent(type + "/" + name, e);
                    }
                }
            }
        }

        void defineAttr(String folder, Element e) {
            String name = e.getAttribute("name");
            // android: attrs belong to the framework and are never defined here.
            if (name.startsWith("android:")) return;
            boolean full = e.hasAttribute("format") || !children(e).isEmpty();
            Element have = attrs.get(name);
            // A full definition replaces a stored bare reference, e.g. <attr name="x"/> seen first
            // is overwritten by a later <attr name="x" format="color"/>, and the recorded folder
            // follows the new definition.
            if (have == null || (full && !have.hasAttribute("format") && children(have).isEmpty())) {
                attrs.put(name, (Element) e.cloneNode(true));   // first full definition wins...
                attrFolder.put(name, folder);
            } else if (full) {
                // ...but takes the enum/flag values and formats only a later one has (constraintlayout 2.x vs 1.1.3)
                Map<String, String> values = new HashMap<>();
                String kind = null;
                for (Element c : children(have)) { values.put(c.getAttribute("name"), c.getAttribute("value")); kind = c.getTagName(); }
                for (Element c : children(e)) {
                    // Only children of the same kind as the stored ones are merged, kind being the
                    // tag of the last stored child; with no stored children any kind is taken.
                    if (kind != null && !c.getTagName().equals(kind)) continue;
                    // A new name is appended; an existing one is compared numerically via
                    // Long.decode, so 0x10 and 16 match, and a real conflict keeps the earlier
                    // value and is noted.
                    String old = values.get(c.getAttribute("name"));
                    if (old == null) have.appendChild(have.getOwnerDocument().importNode(c, true));
                    else if (!Long.decode(old).equals(Long.decode(c.getAttribute("value"))))
                        notes.add("attr " + name + ": " + c.getAttribute("name") + "=" + c.getAttribute("value") + " ignored, kept " + old);
                }
                if (have.hasAttribute("format") && e.hasAttribute("format")) {
                    // Formats are united in order, e.g. color|reference plus reference|dimension
                    // gives color|reference|dimension.
                    Set<String> f = new LinkedHashSet<>(List.of(have.getAttribute("format").split("\\|")));
                    f.addAll(List.of(e.getAttribute("format").split("\\|")));
                    have.setAttribute("format", String.join("|", f));
                }
            }
        }

        Element filterStyle(Element style) {
            // The deep copy is what gets stored, leaving the parsed document unchanged; children
            // returns a snapshot list, so removing items while iterating it does not skip any.
            Element copy = (Element) style.cloneNode(true);
            for (Element item : children(copy)) {
                String n = item.getAttribute("name");
                if (n.startsWith("android:") && !frameworkRes.contains("attr/" + n.substring(8))) {
                    dropped.add("style " + style.getAttribute("name") + "/" + n);
                    copy.removeChild(item);
                }
            }
            return copy;
        }

        Element renameTo(Element e, String tag) {
            // Only attributes are copied, no child nodes; the new element belongs to the same
            // document as e.
            Element r = e.getOwnerDocument().createElement(tag);
            NamedNodeMap a = e.getAttributes();
            for (int i = 0; i < a.getLength(); i++) r.setAttributeNode((Attr) a.item(i).cloneNode(true));
            return r;
        }

        void write(Path to) throws Exception {
            // The output tree is rebuilt from nothing each run, so files from earlier merges
            // cannot leak into aapt's input.
            deleteTree(to);
            // A folder gets a values.xml if it holds any value, any styleable or any winning attr
            // definition.
            Set<String> folders = new TreeSet<>(values.keySet());
            folders.addAll(styleables.keySet());
            folders.addAll(attrFolder.values());
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            for (String folder : folders) {
                Document doc = db.newDocument();
                Element root = doc.createElement("resources");
                namespaces.forEach(root::setAttribute);
                doc.appendChild(root);
                // Each merged file lists attr definitions first, then styleables, then other
                // values, with comments removed from directly inside the attr definitions.
                attrs.forEach((n, e) -> {
                    if (attrFolder.get(n).equals(folder)) {
                        Element a = (Element) doc.importNode(e, true);
                        stripComments(a);
                        root.appendChild(a);
                    }
                });
                styleables.getOrDefault(folder, new LinkedHashMap<>()).values()
                        .forEach(e -> root.appendChild(doc.importNode(e, true)));
                values.getOrDefault(folder, new LinkedHashMap<>()).values()
                        .forEach(e -> root.appendChild(doc.importNode(e, true)));
                // Each folder's content goes into a single values.xml, whatever files it came
                // from.
                Path f = to.resolve(folder).resolve("values.xml");
                Files.createDirectories(f.getParent());
                try (OutputStream os = Files.newOutputStream(f)) {
                    t.transform(new DOMSource(doc), new StreamResult(os));
                }
            }
            for (Map.Entry<String, Path> e : files.entrySet()) {
                // Non-values files keep their source file name in the folder part of the key, e.g.
                // key drawable/icon with source icon.png becomes to/drawable/icon.png.
                Path f = to.resolve(e.getKey().substring(0, e.getKey().indexOf('/'))).resolve(e.getValue().getFileName());
                Files.createDirectories(f.getParent());
                Files.copy(e.getValue(), f);
            }
        }
    }

    static void stripComments(Node n) {
        // The next sibling is read before removal, since removeChild detaches c and clears its
        // sibling link; only direct children are examined, deeper comments stay.
        for (Node c = n.getFirstChild(); c != null; ) {
            Node next = c.getNextSibling();
            if (c.getNodeType() == Node.COMMENT_NODE) n.removeChild(c);
            c = next;
        }
    }

    /**
     * Text, comment and other non-element nodes are skipped; the list is a snapshot, so callers
     * can modify e while iterating it.
     */
    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element el) l.add(el);
        return l;
    }

    static String manifestPackage(Path manifest) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Not namespace-aware, so the plain package attribute is read; getAttribute gives an empty
        // string when it is absent, which main checks for library manifests.
        return f.newDocumentBuilder().parse(manifest.toFile()).getDocumentElement().getAttribute("package");
    }

    /**
     * Walks every file and directory under each existing path and returns the latest modification
     * time in milliseconds, or 0 when none exist.
     */
    static long newest(Path... paths) throws IOException {
        long max = 0;
        for (Path p : paths) {
            if (!Files.exists(p)) continue;
            try (Stream<Path> s = Files.walk(p)) {
                for (Path q : s.toList()) max = Math.max(max, Files.getLastModifiedTime(q).toMillis());
            }
        }
        return max;
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order of the walked paths puts children before their parents, so each
            // directory is empty when deleted.
            for (Path q : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(q);
        }
    }

    static String env(String k, String d) {
        String v = System.getenv(k);
        return v == null || v.isEmpty() ? d : v;
    }

    static void fail(String msg) {
        System.err.println("android-resources: " + msg);
        // Exit status 1 makes exec-maven-plugin fail the build.
        System.exit(1);
    }
}
