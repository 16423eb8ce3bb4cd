/*
 * Runs a scheduled job synchronously: if Monitor's a() is non-null, it holds a partial wake lock
 * while copying the job's PersistableBundle extras into a Bundle and passing that with a() to b.a,
 * then releases the lock.
 */
package com.taldarel.monitor.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.PowerManager;

import com.taldarel.monitor.Monitor;
import com.taldarel.monitor.util.e;

public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        params.getExtras();
        handleJob(params);

        // The work is done by now, so false tells JobScheduler the job has finished.
        return false;
    }

    /**
     * 处理JOB
     *
     * @param params
     */
    private void handleJob(final JobParameters params) {
        // Bailing out here happens before the wake lock is taken, so nothing needs releasing.
        if (Monitor.getInstance().a() == null) {
            e.c("JobSchedulerService：Monitor的  context==null ");
            return;
        }
        // 防止锁屏后cpu不执行代码
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MONITOR");
        wakeLock.acquire();
        if (params != null && params.getExtras() != null) {
            PersistableBundle persistableBundle = params.getExtras();
            Bundle bundle = new Bundle();
            // putAll copies the persistable extras because the downstream call receives a plain
            // Bundle.
            bundle.putAll(persistableBundle);
            b.a(Monitor.getInstance().a(), bundle);
        }
        wakeLock.release();
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks JobScheduler not to reschedule a job it stopped.
        return false;
    }
}
