/*
 * Serializable holder that pairs a class name string with an untyped result object, stored and
 * returned through plain getters and setters.
 */
package com.meldara.lib_net;

import java.io.Serializable;

public class BaseResult implements Serializable {
    private String className;
    private Object result;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }
}
