/*
 * Lists the request kinds repositories pass to fetchData, each pairing a numeric code with a
 * label.
 */
package com.meldara.famouscarassociation.enum_

enum class RequestType (var type: Int,var dec:String){
    /**
     * 定义get方式
     */
    GET(1,"get"),
    /**
     * 定义post方式
     */
    POST(2,"post"),
    /**
     * 定义普通文件上传
     */
    SENDFILE(3,"sendfile"),
    /**
     * 定义put方式
     */
    PUT(4,"put")
}
