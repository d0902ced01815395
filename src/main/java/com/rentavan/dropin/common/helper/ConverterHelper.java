/*
 * Serializes any object to JSON with JsonUtil and wraps the result as an OkHttp request body
 * labelled as UTF-8 JSON.
 */
package com.rentavan.dropin.common.helper;

import com.rentavan.dropin.util.JsonUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ConverterHelper {
    //对象转为请求参数按照"application/json;charset=UTF-8"
    public static RequestBody convertToRequestBody(Object object){
        String json = JsonUtil.toJson(object);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        return requestBody;
    }
}
