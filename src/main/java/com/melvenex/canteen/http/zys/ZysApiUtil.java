package com.melvenex.canteen.http.zys;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.melvenex.canteen.http.response.StringResponse;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Never returns null: a body that is missing or not in the server's shape gives success false
 * with the HTTP error (or a parse error) as errorMessage.
 */
public class ZysApiUtil {
    private static final Gson GSON = new Gson();

    public static <T> ZysHttpResponse<T> parseResponse(StringResponse response, Class<T> dataClass) {
        return parse(response, TypeToken.getParameterized(ZysHttpResponse.class, dataClass).getType());
    }

    public static <T> ZysHttpResponse<List<T>> parseResponseToList(StringResponse response, Class<T> dataClass) {
        Type list = TypeToken.getParameterized(List.class, dataClass).getType();
        return parse(response, TypeToken.getParameterized(ZysHttpResponse.class, list).getType());
    }

    private static <T> ZysHttpResponse<T> parse(StringResponse response, Type type) {
        ZysHttpResponse<T> result = null;
        try {
            result = GSON.fromJson(response.response, type);
        } catch (JsonParseException e) {
            // falls through to the error answer
        }
        if (result == null) {
            result = new ZysHttpResponse<>();
            result.errorMessage = TextUtils.isEmpty(response.errorMessage) ? "数据解析失败" : response.errorMessage.trim();
        }
        return result;
    }
}
