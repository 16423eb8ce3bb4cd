/*
 * HTTP result carrying its body as text, as ZysApiUtil parses.
 */
package com.melvenex.canteen.http.response;

public class StringResponse extends HttpResponse<String> {
}
