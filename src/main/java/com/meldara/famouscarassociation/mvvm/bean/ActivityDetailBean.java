/*
 * Flat record of one activity with texts, coordinates, a picture list, time spans, enrollment
 * limits, prices and counters, all as public fields with no behavior.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.util.List;

public class ActivityDetailBean {
    public String id;
    public String name;
    public String car_activity_type_id;
    public String sort;
    public String address;
    public String car_type;
    public String content;
    /**
     * lat and lng are doubles and can_child is an int, but every other scalar here is a String, so
     * counts and prices must be parsed before any arithmetic.
     */
    public double lat;
    public double lng;
    public List<String> pic;
    public String start_time;
    public String end_time;
    public int can_child;
    public String adult_total;
    public String child_total;
    public String adult_price;
    public String child_price;
    public String total;
    public String child_limit;
    public String enroll_start;
    public String enroll_end;
    public String discover;
    public String status_str;
    public String show_status;
    public String enroll_status;
    public String read_num;
    public String car_activity_enroll_count;
}
