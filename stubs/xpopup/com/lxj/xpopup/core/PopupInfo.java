// Stand-in for XPopup (not served by any registry): only the members this app calls.
package com.lxj.xpopup.core;

/** The options an XPopup.Builder hands to the popup it builds. */
public class PopupInfo {
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    public boolean autoFocusEditText = true;
    public boolean autoOpenSoftInput = true;
    /** Kept from the builder; no popup of this stand-in is draggable (the app turns it off on centre popups only). */
    public boolean enableDrag = true;
}
