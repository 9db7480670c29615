/*
 * Keeps one process-wide UserInfo, loaded from preferences on first use. saveToken and logout
 * update both this cached object and the token passed to HttpBuilder, then persist it. saveUser
 * replaces the cached object, and getUserInfo reads preferences instead of the cache.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import com.example.base.BaseApplication;
import com.example.base.utils.PreferenceUtils;
import com.meldara.lib_net.HttpBuilder;

public class UserManager {
    private static UserManager userManager;
    private UserInfo userInfo;


    /**
     * Falls back to an empty UserInfo when nothing is stored, so the write methods never see a
     * null userInfo.
     */
    private UserManager() {
        userInfo = PreferenceUtils.getObject(BaseApplication.instance, UserInfo.class);
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
    }

    public static UserManager getInstance() {
        if (userManager == null) {
            synchronized (UserManager.class) {
                if (userManager == null) {
                    userManager = new UserManager();
                }
            }
        }
        return userManager;
    }

    /**
     * Gives a new empty UserInfo when preferences hold none, and does not return the cached
     * userInfo field.
     */
    public UserInfo getUserInfo() {
        if (PreferenceUtils.getObject(BaseApplication.instance, UserInfo.class) == null)
            return new UserInfo();
        return  PreferenceUtils.getObject(BaseApplication.instance, UserInfo.class);
    }


    /**
     * Empties the HttpBuilder token first, then clears and persists the cache; isFirst survives.
     */
    public void logout() {
        HttpBuilder.Companion.setToken("");
        userInfo.clear();
        PreferenceUtils.setObject(BaseApplication.instance, userInfo);
    }

    /**
     * Sets the token in HttpBuilder and in the cache, then writes the cache to preferences.
     */
    public void saveToken(String token) {
        HttpBuilder.Companion.setToken(token);
        userInfo.token = token;
        PreferenceUtils.setObject(BaseApplication.instance, userInfo);
    }

    /**
     * Writes to preferences and keeps info as the cached userInfo, which saveToken and logout
     * write back.
     */
    public void saveUser(UserInfo info) {
        userInfo = info;
        PreferenceUtils.setObject(BaseApplication.instance, info);
    }

}
