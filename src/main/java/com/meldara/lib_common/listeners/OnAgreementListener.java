package com.meldara.lib_common.listeners;

/** Answer to the service agreement popup: agreed, or declined ("not in use"). */
public interface OnAgreementListener {
    void onConfirm();

    void notinuse();
}
