/*
 * Holds the session; clear drops the token and the profile but keeps isFirst.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class UserInfo {
    public UserMessageBean userMessageBean;
    public String token;
    public boolean isFirst = true;

    public void clear() {
        token = null;
        userMessageBean = null;
    }
}
