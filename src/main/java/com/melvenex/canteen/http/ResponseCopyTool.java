/*
 * Copies the HTTP code, the body and the errors from one response into another, folding the
 * source's error list into a single error message string.
 */
package com.melvenex.canteen.http;

import com.melvenex.canteen.http.response.HttpResponse;

import java.util.List;

@Deprecated
public class ResponseCopyTool {
    public static <K, T extends HttpResponse<K>> T copyFromTo(HttpResponse<K> src, T target) {
        target.httpCode = src.httpCode;
        target.errorMessage = join(src.getErrors());
        target.response = src.response;
        return target;
    }

    /**
     * Each entry gets a trailing newline, so ["a", "b"] becomes "a\nb\n"; a null or empty list
     * gives an empty string.
     */
    private static String join(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (String errorMessage : list) {
                sb.append(errorMessage).append("\n");
            }
        }
        return sb.toString();
    }
}
