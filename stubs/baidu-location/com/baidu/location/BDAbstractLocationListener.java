// Stand-in for Baidu location (not served by any registry): a plain device stand-in that reports a fixed position; only the members this app calls.
package com.baidu.location;

/** Receives fixes from a LocationClient. */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);

    /** Diagnostics about a failed fix; this stand-in never fails, so it never calls this. */
    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
