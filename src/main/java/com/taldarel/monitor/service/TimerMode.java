/*
 * Holds the two string keys that name how timed work is scheduled: job or alarm.
 */
package com.taldarel.monitor.service;

public class TimerMode {
    /**
     * 定时操作的方式 1.job-mode
     */
    public static final String JOB_MODE = "job_mode";
    /**
     * 定时操作的方式 2.alarm-mode
     */
    public static final String ALARM_MODE = "alarm_mode";
}
