/*
 * A Robolectric shadow of DexFile: construction and close do nothing, loadDex hands back a new
 * DexFile, and entries returns the route table class names as an enumeration. The names are
 * collected from every class-path location of the routes package, whether it is a jar or a
 * directory, and a TreeSet keeps them sorted and free of duplicates.
 */
package com.rentavan.dropin.shadow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import dalvik.system.DexFile;

/**
 * The host's part for ARouter: a JVM has no dex files, so the app's "dex" lists the route table
 * classes (package com.alibaba.android.arouter.routes) found on the class path.
 */
@Implements(DexFile.class)
public class ShadowDexFile {
    /**
     * The routes package as a resource path, used both for the class-path lookup and as the prefix
     * that add checks.
     */
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected static DexFile loadDex(String sourcePathName, String outputPathName, int flags) throws java.io.IOException {
        // The cast picks the String constructor, which this shadow turns into a no-op.
        return new DexFile((String) null);
    }

    @Implementation
    protected Enumeration<String> entries() throws Exception {
        TreeSet<String> names = new TreeSet<>();
        Enumeration<URL> urls = ShadowDexFile.class.getClassLoader().getResources(ROUTES);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("jar".equals(url.getProtocol())) {
                // Every entry of the whole jar is read, and add keeps only those under the routes
                // package.
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                for (JarEntry entry : Collections.list(jar.entries())) {
                    add(names, entry.getName());
                }
            } else {
                // File.list can return null, which is treated as an empty directory.
                String[] files = new File(url.toURI()).list();
                for (String file : files == null ? new String[0] : files) {
                    add(names, ROUTES + "/" + file);
                }
            }
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }

    private static void add(TreeSet<String> names, String path) {
        // Top-level tables only: anonymous inner classes (Name$1) are no tables.
        if (path.startsWith(ROUTES + "/") && path.endsWith(".class") && !path.matches(".*\\$\\d+\\.class")) {
            // Drops ".class" (six characters) and turns slashes into dots; the pattern excludes
            // "Name$1.class" but keeps "Name$$Group.class", because "$$" is not followed by a
            // digit.
            names.add(path.substring(0, path.length() - 6).replace('/', '.'));
        }
    }
}
