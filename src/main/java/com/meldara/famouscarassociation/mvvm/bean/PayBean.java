/*
 * Holds a payment response: an int need_pay and a nested Response of strings. Response has one
 * ali_response field plus nonce, partner, prepay, sign and timestamp fields.
 */
package com.meldara.famouscarassociation.mvvm.bean;

public class PayBean {

    public int need_pay;
    public Response response;

    public class Response {
        public String ali_response;
        public String content;
        public String noncestr;
        public String partnerid;
        public String prepayid;
        public String sign;
        public String timestamp;
    }
}
