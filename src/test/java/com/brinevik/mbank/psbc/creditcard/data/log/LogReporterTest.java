/*
 * Checks that LogReporter, acting as the uncaught-exception handler, kills the process and keeps
 * the crash as a JSON record in SecurePrefs under LogReporter.logTag, and that scheduleLogUpload
 * sends that record to BankServer one minute later only when the device's local hour is in the
 * morning. The computation scheduler is replaced by a TestScheduler, so the minute passes only on
 * advanceTimeBy, and io work runs on the calling thread. The default time zone, the default
 * handler and the Rx hooks are shared by the whole JVM, so they are captured when the test object
 * is made and put back in tearDown.
 */
package com.brinevik.mbank.psbc.creditcard.data.log;

import static com.brinevik.mbank.psbc.creditcard.AppTestSupport.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import android.os.Process;

import com.google.gson.JsonObject;

import app.util.SecurePrefs;
import bankserver.BankServer;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LogReporterTest {

    /**
     * Read when the test object is constructed, before the test changes anything, so tearDown can
     * restore the JVM default.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Kept because scheduleLogUpload installs LogReporter as the default handler, which the test
     * asserts; tearDown puts the previous handler back.
     */
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Virtual time: scheduled work runs only when the test calls advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // The result is ignored; this takes away logs received before the test, so the later await
        // sees only this test's upload.
        BankServer.takeReceivedLogs();
        // Every computation scheduler the code asks for becomes the virtual clock, so the
        // one-minute delay is under the test's control.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        TimeZone.setDefault(zone);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        BankServer.stop();
    }

    /** A zone where the device's clock now reads hour o'clock. */
    private static TimeZone zoneAt(int hour) {
        // The difference between the wanted hour and the current UTC hour is wrapped into
        // -12..+11. Example: UTC hour 20, hour 8 gives floorMod(0, 24) - 12 = -12, so GMT-12:00
        // reads 8; UTC hour 10, hour 14 gives floorMod(16, 24) - 12 = 4, so GMT+04:00 reads 14.
        int offset = Math.floorMod(hour - java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour() + 12, 24) - 12;
        return TimeZone.getTimeZone(String.format("GMT%+03d:00", offset));
    }

    @Test
    public void aCrashIsKeptAndSentAMinuteAfterTheNextStartInTheMorningOnly() throws Exception {
        // Called directly rather than by throwing. ShadowProcess records the kill instead of
        // ending the JVM, which the next line checks.
        LogReporter.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        String record = SecurePrefs.getSecureString(LogReporter.logTag);
        // The first entry of the record's throwable array is the exception's toString.
        assertEquals("java.lang.IllegalStateException: boom", new JSONObject(record).getJSONArray("throwable").getString(0));

        TimeZone.setDefault(zoneAt(14));
        LogReporter.getInstance().scheduleLogUpload();
        assertSame(LogReporter.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // At 14 o'clock the minute passes without a send, so the record stays as it was.
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        assertEquals(record, SecurePrefs.getSecureString(LogReporter.logTag));

        TimeZone.setDefault(zoneAt(8));
        LogReporter.getInstance().scheduleLogUpload();
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        // The send is asynchronous, so BankServer is polled until a non-empty list of logs
        // arrives, with a limit of 10.
        List<JsonObject> sent = await(() -> {
            List<JsonObject> logs = BankServer.takeReceivedLogs();
            return logs.isEmpty() ? null : logs;
        }, 10);
        assertEquals(record, sent.get(0).get("APP_LOGS").getAsString());
        // Once sent, the stored record is replaced by an empty string.
        assertEquals("", SecurePrefs.getSecureString(LogReporter.logTag));
    }
}
