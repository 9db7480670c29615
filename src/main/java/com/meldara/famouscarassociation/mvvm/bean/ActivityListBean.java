/*
 * Serializable summary of one activity. pic is an ArrayList, which is itself Serializable, so a
 * whole instance can be written with Java serialization.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityListBean implements Serializable {
    public String activity_id;
    public String name;
    public ArrayList<String> pic;
    public String start_time;
    public String end_time;
    public String enroll_start;
    public String enroll_end;
    public String discover;
    public String read_num;
    public String status_str;
    public String show_status;
    public String enroll_status;
    public String tip;
    public String service_sn;
}
