/*
 * Holds hphm with a list of Lists records, each carrying act, area, date, fen, handled, money and
 * wzcity strings.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.util.List;

public class ViolationBean {

    public String hphm;
    public List<Lists> lists;

    public class Lists {
        public String act;
        public String area;
        public String date;
        public String fen;
        public String handled;
        public String money;
        public String wzcity;
    }
}
