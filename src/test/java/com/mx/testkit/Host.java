/*
 * Each run writes the given files into a fresh target/host/runN folder and points
 * stubs/player/run.sh at them through environment variables. It also points the script at a jar of
 * target/classes and target/test-classes, then returns the process's merged output as text. The
 * jar is built on the first run and reused for later runs in the same JVM.
 */
package com.mx.testkit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * Runs an xlet inside Debian's libbluray through the start harness (stubs/player/run.sh),
 * from a disc authored with the project's classes and the test tree's xlets.
 */
public final class Host {

    private static File jar;
    /**
     * Numbers the output folders; run is synchronized, so two runs never share one.
     */
    private static int runs;

    private Host() {
    }

    /**
     * Runs xletClass (app id 0x4000, org id 1) for the given seconds, pressing the keys
     * ("ENTER@3000" is ENTER at 3 s); files (name to bytes) go into BDMV/JAR/04000/.
     *
     * @return everything the player and the xlet printed.
     */
    public static synchronized String run(String xletClass, String[] xletArgs,
            Map<String, byte[]> files, int seconds, String... keys) throws Exception {
        File out = new File("target/host/run" + (++runs));
        File disc = new File(out, "files");
        disc.mkdirs();
        if (files != null) {
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                File f = new File(disc, e.getKey());
                // Names may contain folders, such as img/red.png.
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), e.getValue());
            }
        }
        // The harness gets the duration first, then each key spec as its own argument.
        List<String> cmd = new java.util.ArrayList<>(Arrays.asList("bash",
                "stubs/player/run.sh", String.valueOf(seconds)));
        cmd.addAll(Arrays.asList(keys));
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        Map<String, String> env = pb.environment();
        env.put("DISC_JAR", jar().getAbsolutePath());
        env.put("LOADER_GRN", "");
        env.put("DISC_FILES", disc.getAbsolutePath());
        env.put("XLET_CLASS", xletClass);
        env.put("XLET_ARGS", String.join(" ", xletArgs));
        env.put("OUT_DIR", out.getAbsolutePath());
        Process p = pb.start();
        // Reads to end of output before waiting, so a full pipe cannot stall the player; the
        // wait's result is ignored, and the text is returned even if the process outlives the
        // timeout.
        byte[] text = p.getInputStream().readAllBytes();
        p.waitFor(seconds + 90, TimeUnit.SECONDS);
        return new String(text, StandardCharsets.UTF_8);
    }

    /** The xlet jar: the project's classes and the test tree's, less the test stand-ins. */
    private static File jar() throws IOException {
        if (jar == null) {
            jar = new File("target/host/xlet.jar");
            jar.getParentFile().mkdirs();
            // Both trees go to the jar root; a file present in both would make putNextEntry throw
            // on the duplicate name.
            try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
                add(out, new File("target/classes"), "");
                add(out, new File("target/test-classes"), "");
            }
        }
        return jar;
    }

    private static void add(JarOutputStream out, File dir, String prefix) throws IOException {
        File[] list = dir.listFiles();
        // listFiles has no set order; sorting keeps the entry order the same between builds.
        Arrays.sort(list);
        for (File f : list) {
            String name = prefix + f.getName();
            if (f.isDirectory()) {
                // name includes the prefix, so only a top-level org folder is skipped, in both
                // trees.
                if (!name.equals("org")) {
                    add(out, f, name + "/");
                }
            } else {
                out.putNextEntry(new JarEntry(name));
                try (InputStream in = new FileInputStream(f)) {
                    in.transferTo(out);
                }
                out.closeEntry();
            }
        }
    }
}
