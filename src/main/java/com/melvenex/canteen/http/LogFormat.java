/*
 * Deprecated choice of layout for HTTP logs, either table rows or JSON.
 */
package com.melvenex.canteen.http;

@Deprecated
public enum LogFormat {
    TABLE, JSON
}
