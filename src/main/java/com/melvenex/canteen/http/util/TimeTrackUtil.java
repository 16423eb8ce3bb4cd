/*
 * Stopwatch: call startTrack first, then endTrack returns the elapsed milliseconds.
 */
package com.melvenex.canteen.http.util;

public class TimeTrackUtil {

    private long startTime;

    public void startTrack() {
        startTime = System.nanoTime();
    }

    public long endTrack() {
        long endTime = System.nanoTime();
        long resTime = endTime - startTime;
        // Division truncates, so 2,999,999 ns gives 2 ms.
        return resTime / 1000000;
    }
}
