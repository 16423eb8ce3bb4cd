/*
 * Log sink with info and warning levels, one message per call.
 */
package com.melvenex.canteen.log;

public interface Logger {
    void i(String message);

    void w(String message);
}
