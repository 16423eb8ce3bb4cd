package com.taldarel.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.PersistableBundle;

import com.taldarel.monitor.service.JobSchedulerService;
import com.taldarel.monitor.util.g;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/** The log-switch broadcast through the manifest's receiver, and a job through the manifest's job service. */
@RunWith(RobolectricTestRunner.class)
public class MonitorHandlersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<Intent> send(String pkg, String status) {
        app.sendBroadcast(new Intent("com.taldarel.spacebridge.log.switchstatus")
                .putExtra("packageName", pkg).putExtra("logSwitchStatus", status));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.xiyun.spacebridge.iot.service.amqUpdateTopic".equals(i.getAction()))
                .collect(Collectors.toList());
    }

    @Test
    public void switchForThisAppIsStoredAndReported() {
        List<Intent> sent = send(app.getPackageName(), "1");
        assertEquals(1, sent.size());
        Intent report = sent.get(0);
        assertEquals(app.getPackageName(), report.getPackage());
        assertEquals(app.getPackageName(), report.getStringExtra("packageName"));
        assertEquals("1", report.getStringExtra("logSwitchStatus"));
        assertEquals("app_log_switch", report.getStringExtra("type"));
        assertTrue(g.b(app, "logSwitchStatus", false));

        assertEquals(2, send(app.getPackageName(), "0").size());
        assertFalse(g.b(app, "logSwitchStatus", true));
    }

    @Test
    public void otherPackageOrEmptyStatusSendsNothing() {
        assertTrue(send("com.other.app", "1").isEmpty());
        assertTrue(send(app.getPackageName(), "").isEmpty());
        assertFalse(g.b(app, "logSwitchStatus", false));
    }

    private static JobParameters job(PersistableBundle extras) throws Exception {
        Constructor<?> c = Arrays.stream(JobParameters.class.getConstructors())
                .max(Comparator.comparingInt(Constructor::getParameterCount)).get();
        Object[] args = new Object[c.getParameterCount()];
        Class<?>[] types = c.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            args[i] = types[i] == PersistableBundle.class ? extras : types[i] == int.class ? 0 : types[i] == boolean.class ? false : null;
        }
        return (JobParameters) c.newInstance(args);
    }

    @Test
    public void jobWithoutMonitorContextOnlyLogs() throws Exception {
        assertEquals(Manifest.permission.BIND_JOB_SERVICE, app.getPackageManager()
                .getServiceInfo(new ComponentName(app, JobSchedulerService.class), 0).permission);
        JobSchedulerService service = Robolectric.setupService(JobSchedulerService.class);
        assertFalse(service.onStartJob(job(new PersistableBundle())));   // done at once: the job has finished
        assertTrue(ShadowLog.getLogsForTag("Monitor").get(0).msg.contains("context==null"));
        assertNull(ShadowPowerManager.getLatestWakeLock());
    }

    @Test
    public void jobWithMonitorContextHandsExtrasOn() throws Exception {
        ReflectionHelpers.setField(Monitor.getInstance(), "context", app);
        try {
            PersistableBundle extras = new PersistableBundle();
            extras.putString("task", "upload");
            assertFalse(Robolectric.setupService(JobSchedulerService.class).onStartJob(job(extras)));
            assertTrue(ShadowLog.getLogsForTag("Monitor").get(0).msg.contains("task=upload"));
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        } finally {
            ReflectionHelpers.setField(Monitor.getInstance(), "context", null);
        }
    }
}
