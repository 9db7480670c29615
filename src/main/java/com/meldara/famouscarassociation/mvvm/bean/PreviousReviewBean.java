/*
 * Describes one past activity entry. Every field, including counts and times, is a String, so
 * sorting or arithmetic needs parsing first.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class PreviousReviewBean {

    public String car_activity_enroll_count;
    public String car_activity_type_id;
    public String discover;
    public String end_time;
    public String id;
    public String name;
    public String read_num;
    public String start_time;

}
