/*
 * Deprecated choice between table-style and JSON-style log output.
 */
package com.melvenex.canteen.http.log;

@SuppressWarnings("unused")
@Deprecated
public enum LogFormat {

    /**
     * 表格形式输出日志
     */
    TABLE,

    /**
     * JSON 形式输出日志
     */
    JSON
}
