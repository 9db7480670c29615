// Stand-in for SmartRefreshLayout 1.x (not served by any registry): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

/** The refresh container as the listeners and creators see it (the app calls nothing through it). */
public interface RefreshLayout {
}
