/*
 * Unchecked exception that carries a numeric code alongside its message.
 */
package com.meldara.lib_net;

public class ResultException extends RuntimeException {
    public int code;
    public ResultException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
