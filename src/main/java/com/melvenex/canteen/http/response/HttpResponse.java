package com.melvenex.canteen.http.response;

import java.util.ArrayList;
import java.util.List;

/**
 * httpCode is 0 when no answer came; errorMessage joins the errors, one per line.
 */
public class HttpResponse<K> {
    public int httpCode;
    public String errorMessage;
    public K response;
    private final List<String> errors = new ArrayList<>();

    public List<String> getErrors() {
        return errors;
    }
}
