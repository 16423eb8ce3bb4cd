/*
 * HTTP result with raw body bytes, as the interceptor chain returns.
 */
package com.melvenex.canteen.http.response;

public class ByteArrayResponse extends HttpResponse<byte[]> {
}
