/*
 * Holds an is_reception flag and a list of listData rows, each with its own days, gift, num and
 * flag. Unlike most nested types here, listData is static and needs no enclosing instance.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.util.List;

public class SignBean {


    public int is_reception;
    public List<listData> list;


    public static class listData {

        public int days;
        public String gift;
        public int is_reception;
        public int num;
    }
}
