// Stand-in for AgentWeb (not served by any registry): only the members this app calls.
package com.just.agentweb;

/** Asked before a page gets a device permission; returning true refuses it. */
public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
