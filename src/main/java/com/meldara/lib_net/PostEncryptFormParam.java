/*
 * Builds a POST form request that adds a signature header and a token header just before the body
 * is produced. getRequestBody copies each body field into the header map passed to the
 * constructor. getFormatParams sorts that map by key into a key=value string joined by &, with a
 * fixed key pair appended. The MD5 hex of that string becomes X-Header-Sign.
 */
package com.meldara.lib_net;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import rxhttp.wrapper.annotation.Param;
import rxhttp.wrapper.entity.KeyValuePair;
import rxhttp.wrapper.param.FormParam;
import rxhttp.wrapper.param.Method;

@Param(methodName = "postEncryptForm")
public class PostEncryptFormParam extends FormParam {
    private HashMap<String, String> headerMap;
    private String token;

    public PostEncryptFormParam(String url, HashMap<String, String> headerMap, String token) {
        super(url, Method.POST);
        this.headerMap = headerMap;
        this.token = token;
    }

    private String getFormatParams(Map<String, String> params) {
        List<Map.Entry<String, String>> entries = new ArrayList<>(params.entrySet());
        // 对所有传入参数按照字段名从小到大排序（字典序）
        Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());

            }
        });

        // 构造弄成 key1=value1&key2=value2 的形式
        String formatParams = "";
        for (Map.Entry entry : entries) {
            formatParams += entry.getKey();
            formatParams += "=";
            formatParams += entry.getValue();
            formatParams += "&";
        }

        // Drops the trailing &. The map needs at least one entry, because an empty map leaves an
        // empty string and substring(0, -1) throws.
        formatParams = formatParams.substring(0,formatParams.length()-1);  //截掉最后一个多余的&符号

        Log.e("==",formatParams);

        // Appended after sorting, so this pair always comes last: {b=2, a=1} gives
        // a=1&b=2&key=YOUR_SIGN_KEY.
        formatParams += "&key=YOUR_SIGN_KEY";

        return formatParams;
    }

    @Override
    public RequestBody getRequestBody() {
        List<KeyValuePair> paramList = getBodyParam();
        if (paramList != null && paramList.size() > 0) {
            for (int i=0;i<paramList.size();i++){
                // Fields go into the caller's own map with trimmed values and overwrite entries
                // that have the same key, so every body field is covered by the signature.
                headerMap.put(paramList.get(i).getKey(),paramList.get(i).getValue().toString().trim());
            }
        }

        addHeader("X-Header-Sign", Md5Util.getMD5(getFormatParams(headerMap)));
        addHeader("X-Header-Token", token);
        return super.getRequestBody();
    }
}
