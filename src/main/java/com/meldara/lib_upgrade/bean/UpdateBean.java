package com.meldara.lib_upgrade.bean;

import java.io.Serializable;

/**
 * Answer of home/check_update: whether a newer version exists, whether it is forced, where to get
 * the APK, and what the version, its release date and its notes are.
 */
public class UpdateBean implements Serializable {
    public boolean need_update;
    public boolean force_update;
    public String download_url;
    public String version;
    public String release_at;
    public String desc;
}
