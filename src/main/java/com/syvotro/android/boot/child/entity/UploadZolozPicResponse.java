/*
 * Upload outcome handed to the use cases: a success flag plus fields copied from the reply.
 */
package com.syvotro.android.boot.child.entity;

public class UploadZolozPicResponse {
    public boolean success;
    public String message;
    public String path;
    public String result;
    public String url;
}
