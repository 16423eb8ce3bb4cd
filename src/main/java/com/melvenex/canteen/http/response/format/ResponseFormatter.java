/*
 * Contract for rendering a response object of type K as a string.
 */
package com.melvenex.canteen.http.response.format;

@SuppressWarnings("unused")
public interface ResponseFormatter<K> {

    String format(K response);
}
