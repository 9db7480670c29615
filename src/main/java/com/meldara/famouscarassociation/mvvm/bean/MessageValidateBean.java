/*
 * Wraps the single valid_sign string of a validation response.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class MessageValidateBean {
    public String valid_sign;
}
