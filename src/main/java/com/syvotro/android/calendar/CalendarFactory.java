/*
 * Hands callers the calendar use case behind its input-port interface.
 */
package com.syvotro.android.calendar;

public class CalendarFactory {

    public static CalendarInputPort createInstance() {
        return new CalendarUseCase();
    }

}
