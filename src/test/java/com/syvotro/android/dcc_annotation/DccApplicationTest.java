/*
 * Runs with DccApplication as the Robolectric application and checks that the application is
 * created even though loading its nc native library fails, with an UnsatisfiedLinkError written to
 * System.err. System.err is replaced in @BeforeClass and restored in @AfterClass. The buffer
 * therefore collects the output written while the application starts for the test.
 */
package com.syvotro.android.dcc_annotation;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Started as the application, it comes up although its native library is missing, and logs that. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DccApplication.class)
public class DccApplicationTest {
    private static final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private static PrintStream systemErr;

    @BeforeClass
    public static void captureErr() {
        systemErr = System.err;
        // The second argument, true, makes the stream flush on println, so the buffer holds the
        // message before the assertion reads it.
        System.setErr(new PrintStream(err, true));
    }

    @AfterClass
    public static void restoreErr() {
        System.setErr(systemErr);
    }

    @Test
    public void startsAndLogsTheMissingLibrary() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DccApplication);
        String log = err.toString();
        assertTrue(log, log.contains("java.lang.UnsatisfiedLinkError: no nc in "));
    }
}
