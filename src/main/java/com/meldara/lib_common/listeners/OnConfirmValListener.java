package com.meldara.lib_common.listeners;

/** A popup confirmed with a value (entered text or the picked choice). */
public interface OnConfirmValListener {
    void onConfirm(String value);
}
