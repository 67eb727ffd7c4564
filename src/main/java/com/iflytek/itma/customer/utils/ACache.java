/*
 * A disk cache of Serializable objects, with one cache per directory, shared through get by
 * absolute path. put writes one file per key, named after the key's hash code, by Java
 * serialization. getAsObject reads that file back and returns null when it is missing or cannot be
 * read. Both are synchronized on the instance, so reads and writes through one instance do not
 * overlap.
 */
package com.iflytek.itma.customer.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A small disk cache: one file per key in the given directory, holding a serialized object.
 */
public class ACache {

    /**
     * Keyed by absolute path, so different File objects for the same directory share one instance;
     * accessed only inside the synchronized get.
     */
    private static final Map<String, ACache> instances = new HashMap<String, ACache>();
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        if (!cacheDir.exists()) {
            // Creates the directory, with any missing parents, when the instance is first built.
            cacheDir.mkdirs();
        }
    }

    public static synchronized ACache get(File cacheDir) {
        ACache cache = instances.get(cacheDir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(cacheDir);
            instances.put(cacheDir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File file(String key) {
        // The file name is the decimal String.hashCode of the key, so equal keys always map to the
        // same file.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, Serializable value) {
        ObjectOutputStream out = null;
        try {
            // FileOutputStream replaces any earlier file for this key.
            out = new ObjectOutputStream(new FileOutputStream(file(key)));
            out.writeObject(value);
        } catch (Exception e) {
            // Removes whatever was written, so that a failed write leaves the key absent.
            file(key).delete();
        } finally {
            close(out);
        }
    }

    /**
     * Null when the key was never stored or its file cannot be read.
     */
    public synchronized Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(f));
            // Returns the stored object as it was written; the caller casts it.
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Errors while closing are swallowed, since the result has already been decided.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
