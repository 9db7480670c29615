package com.meldara.lib_common.listeners;

/** An option was picked: its shown text and its type code. */
public interface OptionListener {
    void onOptionSelect(String value, int types);
}
