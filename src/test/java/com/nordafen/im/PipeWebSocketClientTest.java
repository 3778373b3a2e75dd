package com.nordafen.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.nordafen.im.main.MainActivity;
import com.nordafen.im.service.MessageService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The pipe of a signed-in user when the server closes it or goes away: it comes back with its
 * back-off (1 s, 2 s, ... 5 s, then it gives up), except after the close codes 1000 and 1008.
 * Times are the device's uptime, which the test host drives.
 */
@RunWith(RobolectricTestRunner.class)
public class PipeWebSocketClientTest {
    private ActivityController<MainActivity> main;
    private TestUsers.Account me;
    /** Each status the pipe reported through MessageService.addStatusListener, with its uptime. */
    private final List<PipeStatus> states = new ArrayList<>();
    /**
     * Runs in parallel with states: times.get(i) is the uptime at which states.get(i) was
     * recorded.
     */
    private final List<Long> times = new ArrayList<>();
    private final PipeStatusMonitor.PipeStatusListener recorder = new PipeStatusMonitor.PipeStatusListener() {
        @Override
        public void onClosed() {
            record(PipeStatus.CLOSED);
        }

        @Override
        public void onConnecting() {
            record(PipeStatus.CONNECTING);
        }

        @Override
        public void onConnected() {
            record(PipeStatus.CONNECTED);
        }

        @Override
        public void onOnline() {
            record(PipeStatus.ONLINE);
        }
    };

    @Before
    public void setUp() throws Exception {
        Host.start();
        me = TestUsers.signUp("Dan");
        main = Messaging.openApp();
        MessageService.addStatusListener(recorder);
    }

    @After
    public void tearDown() {
        MessageService.removeStatusListener(recorder);
        Host.server.relay().setAway(false);
        Messaging.closeApp(main);
    }

    /**
     * Synchronized because the listener and the test's wait conditions may run on different
     * threads.
     */
    private synchronized void record(PipeStatus status) {
        states.add(status);
        times.add(SystemClock.uptimeMillis());
    }

    /** How many connection attempts the pipe has started since the test began. */
    private synchronized int attempts() {
        int n = 0;
        for (PipeStatus status : states) {
            n += status == PipeStatus.CONNECTING ? 1 : 0;
        }
        return n;
    }

    /** The uptime from each CLOSED to the CONNECTING that follows it. */
    private synchronized List<Long> reconnectDelays() {
        List<Long> delays = new ArrayList<>();
        for (int i = 1; i < states.size(); i++) {
            // Only a CLOSED directly followed by CONNECTING counts. For example, CLOSED at 5000
            // and CONNECTING at 6000 give a delay of 1000.
            if (states.get(i) == PipeStatus.CONNECTING && states.get(i - 1) == PipeStatus.CLOSED) {
                delays.add(times.get(i) - times.get(i - 1));
            }
        }
        return delays;
    }

    @Test
    public void afterTheServerGoesAwayThePipeComesBackWithGrowingDelays() throws Exception {
        Host.server.relay().setAway(true);
        // Two attempts ending closed means the first and second reconnects failed against the away
        // relay.
        Host.waitFor("two reconnects to fail", 20000,
                () -> attempts() == 2 && PipeStatusMonitor.isClosed());
        Host.server.relay().setAway(false);

        Host.waitFor("the pipe to come back", 20000, () -> PipeStatusMonitor.isOnline());
        List<Long> delays = reconnectDelays();
        // Three delays are expected: one before each failed attempt and one before the third,
        // successful attempt.
        assertEquals(delays.toString(), 3, delays.size());
        for (int i = 0; i < 3; i++) {
            // Delay i must fall within i+1 seconds plus up to 500 ms: [1000,1500), [2000,2500) and
            // [3000,3500).
            long expected = (i + 1) * 1000L;
            assertTrue(delays.toString(), delays.get(i) >= expected && delays.get(i) < expected + 500);
        }
    }

    @Test
    public void whileTheServerStaysAwayThePipeGivesUpAfterFiveAttempts() throws Exception {
        Host.server.relay().setAway(true);

        Host.waitFor("the pipe to be released", 30000, () -> MessageServiceFactory.getService().getPipeClient() == null);
        // Another 3 s of uptime confirms that no sixth attempt starts after the pipe is released.
        Host.idle(3000);
        assertEquals(5, attempts());
        assertTrue(PipeStatusMonitor.isClosed());
    }

    @Test
    public void closeCodes1000And1008EndThePipeWithoutAReconnect() throws Exception {
        MessageService service = MessageServiceFactory.getService();
        for (int code : new int[] {1000, 1008}) {
            // The count is taken per code, so each round checks only its own close.
            int before = attempts();
            Host.server.relay().close(me.userId, code, "closed by the server");

            Host.waitFor("the pipe to be released after " + code, 10000, () -> service.getPipeClient() == null);
            // 2 s is longer than the 1 s first back-off, so a reconnect would already have started
            // by now.
            Host.idle(2000);
            assertEquals("attempts after " + code, before, attempts());
            assertTrue(PipeStatusMonitor.isClosed());

            // The app opens it again when it comes back to the foreground.
            service.openPipe();
            Host.waitFor("the pipe to open again", 10000, () -> PipeStatusMonitor.isOnline());
        }
    }
}
