/*
 * Public string fields for one car club, from brand id and cover to QR code, memo and club id.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class AddCarClubReBean {

    public String band_id;
    public String cover;
    public String name;
    public String address;
    public String title;
    public String people;
    public String qr_code;
    public String memo;
    public String club_id;
}
