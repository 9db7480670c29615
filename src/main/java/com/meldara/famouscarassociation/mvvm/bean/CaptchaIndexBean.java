/*
 * Holds two strings, client and captcha, with no behavior.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class CaptchaIndexBean {

    public String client;
    public String captcha;
}
