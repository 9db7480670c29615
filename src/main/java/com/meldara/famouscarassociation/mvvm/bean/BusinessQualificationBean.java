/*
 * Holds two document fields for a store, both strings, with no behavior.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class BusinessQualificationBean {
    public String business;//营业执照
    public String bei_an;//食品备案证照
}
