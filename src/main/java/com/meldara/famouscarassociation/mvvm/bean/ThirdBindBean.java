/*
 * Carries only the nickname of a third-party binding.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class ThirdBindBean {
    public String nickname;
}
