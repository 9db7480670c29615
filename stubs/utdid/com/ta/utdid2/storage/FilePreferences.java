// Stand-in for utdid (the served artifact lacks these classes): only the members DualPreferences calls.
package com.ta.utdid2.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Preferences kept in one file (java.util.Properties, each value prefixed by its type: s, i, l,
 * f, b), loaded when opened and rewritten on every commit.
 */
public class FilePreferences {
    private final File mFile;
    private final Map<String, Object> mMap = new HashMap<>();

    FilePreferences(File file) {
        mFile = file;
        if (!file.isFile()) return;
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        } catch (IOException e) {
            return;
        }
        for (String key : props.stringPropertyNames()) {
            Object value = decode(props.getProperty(key));
            if (value != null) mMap.put(key, value);
        }
    }

    private static Object decode(String s) {
        if (s == null || s.length() < 2 || s.charAt(1) != ':') return null;
        String v = s.substring(2);
        try {
            switch (s.charAt(0)) {
                case 's': return v;
                case 'i': return Integer.valueOf(v);
                case 'l': return Long.valueOf(v);
                case 'f': return Float.valueOf(v);
                case 'b': return Boolean.valueOf(v);
                default: return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String encode(Object v) {
        char type = v instanceof Integer ? 'i' : v instanceof Long ? 'l' : v instanceof Float ? 'f'
                : v instanceof Boolean ? 'b' : 's';
        return type + ":" + v;
    }

    /** True while the backing file exists (it is gone when something deleted it). */
    public boolean checkFile() {
        return mFile.isFile();
    }

    public synchronized Map<String, ?> getAll() {
        return new HashMap<>(mMap);
    }

    public synchronized String getString(String key, String defValue) {
        Object v = mMap.get(key);
        return v instanceof String ? (String) v : defValue;
    }

    public synchronized long getLong(String key, long defValue) {
        Object v = mMap.get(key);
        return v instanceof Long ? (Long) v : defValue;
    }

    public Editor edit() {
        return new Editor();
    }

    private synchronized boolean write(boolean clear, Set<String> removed, Map<String, Object> changed) {
        if (clear) mMap.clear();
        for (String key : removed) mMap.remove(key);
        mMap.putAll(changed);
        Properties props = new Properties();
        for (Map.Entry<String, Object> e : mMap.entrySet()) props.setProperty(e.getKey(), encode(e.getValue()));
        File dir = mFile.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        File tmp = new File(mFile.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            props.store(out, null);
        } catch (IOException e) {
            tmp.delete();
            return false;
        }
        return tmp.renameTo(mFile) || (mFile.delete() && tmp.renameTo(mFile));
    }

    /** Collects changes; commit() applies them and writes the file. */
    public class Editor {
        private boolean mClear;
        private final Set<String> mRemoved = new HashSet<>();
        private final Map<String, Object> mChanged = new HashMap<>();

        private Editor put(String key, Object value) {
            mRemoved.remove(key);
            mChanged.put(key, value);
            return this;
        }

        public Editor putString(String key, String value) {
            if (value == null) return remove(key);
            return put(key, value);
        }

        public Editor putInt(String key, int value) {
            return put(key, value);
        }

        public Editor putLong(String key, long value) {
            return put(key, value);
        }

        public Editor putFloat(String key, float value) {
            return put(key, value);
        }

        public Editor putBoolean(String key, boolean value) {
            return put(key, value);
        }

        public Editor remove(String key) {
            mChanged.remove(key);
            mRemoved.add(key);
            return this;
        }

        /** Drops every entry already stored (changes made in this editor still apply). */
        public Editor clear() {
            mClear = true;
            return this;
        }

        /** Applies the changes and writes the file; false when the file could not be written. */
        public boolean commit() {
            boolean ok = write(mClear, mRemoved, mChanged);
            mClear = false;
            mRemoved.clear();
            mChanged.clear();
            return ok;
        }
    }
}
