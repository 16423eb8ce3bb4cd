/*
 * Payload of a successful upload reply: the message, path, result and url strings.
 */
package com.syvotro.android.boot.child.dto;

public class UploadZolozPicDto {
    public String message;
    public String path;
    public String result;
    public String url;
}
