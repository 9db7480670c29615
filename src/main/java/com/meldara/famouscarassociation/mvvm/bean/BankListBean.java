/*
 * Serializable bank entry whose id, name and icon are all strings.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.io.Serializable;

public class BankListBean implements Serializable {

    public String id;
    public String name;
    public String icon;
}
