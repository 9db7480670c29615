package com.example.base.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One signed upload slot from upload/signUrlPut: the URL to PUT the file to and the headers the
 * PUT must carry.
 */
public class SignUrl implements Serializable {
    public String url;
    public Headers headers;

    public static class Headers implements Serializable {
        /** Also read when the server spells it as the HTTP header name. */
        @JSONField(alternateNames = {"Content-Type", "content-type"})
        public String content_type;
    }
}
