/*
 * Pairs an int key with a name for one store type.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class StoreTypeListBean {

    public int key;
    public String name;
}
