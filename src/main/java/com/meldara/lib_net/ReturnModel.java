package com.meldara.lib_net;

import java.io.Serializable;

public class ReturnModel implements Serializable {
    public int code;

    public Object data;
    public String message;  //服务器的 message 用来表示 错误提示信息

}
