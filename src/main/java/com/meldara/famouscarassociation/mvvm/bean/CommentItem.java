/*
 * Pairs a display value with an int type. The no-arg constructor leaves value null and types 0.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class CommentItem {
    public String value;
    public int types;// 枚举值 真正的type

    public CommentItem(String value, int types) {
        this.value = value;
        this.types = types;
    }

    public CommentItem() {
    }
}
