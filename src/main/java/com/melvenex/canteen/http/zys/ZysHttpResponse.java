/*
 * Target type Gson fills from the server's JSON answer by field name.
 */
package com.melvenex.canteen.http.zys;

/**
 * The server's answer: {"success":bool,"errorMessage":str,"data":...}.
 */
public class ZysHttpResponse<T> {
    public boolean success;
    public String errorMessage;
    public T data;
}
