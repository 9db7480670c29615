// Stand-in for utdid (the served artifact lacks these classes): only the members DualPreferences calls.
package com.ta.utdid2.storage;

import java.io.File;

/** A directory of FilePreferences files. */
public class DirStore {
    private final File mDir;

    public DirStore(String path) {
        mDir = new File(path);
    }

    /** Loads (or starts empty) the preferences named name; mode is not used by files. */
    public FilePreferences getPreferences(String name, int mode) {
        if (!mDir.exists()) mDir.mkdirs();
        return new FilePreferences(new File(mDir, name + ".prefs"));
    }
}
