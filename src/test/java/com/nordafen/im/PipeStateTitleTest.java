/*
 * Checks that the main screen's title follows the pipe through an outage. Once the online title
 * shows, the test sets the relay away, waits for the closed title, brings the relay back and
 * expects the last four distinct titles to be closed, connecting, loading and online, in that
 * order. A TextWatcher on the title view records each change, so the sequence comes from what the
 * screen actually showed.
 */
package com.nordafen.im;

import static org.junit.Assert.assertEquals;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.nordafen.im.main.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen's title follows the pipe (MainFragment hears it through MessageService.addStatusListener). */
@RunWith(RobolectricTestRunner.class)
public class PipeStateTitleTest {
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        Host.start();
        TestUsers.signUp("Eve");
    }

    @After
    public void tearDown() {
        // Resets the relay before closing the app, so the relay is not left away after a test that
        // failed between its two setAway calls.
        Host.server.relay().setAway(false);
        Messaging.closeApp(main);
    }

    @Test
    public void theTitleShowsClosedConnectingThenOnline() throws Exception {
        main = Messaging.openApp();
        Host.playMedia(main.get().getWindow().getDecorView(), 500);
        Host.waitFor("the main screen", 15000,
                () -> main.get().getSupportFragmentManager().findFragmentById(R.id.main_view) != null);
        final MainActivity activity = main.get();
        final TextView title = activity.getSupportFragmentManager().findFragmentById(R.id.main_view).getView()
                .findViewById(R.id.title);
        // The watcher is added only after the first online title, so the recorded sequence starts
        // with the outage and not with the initial connection.
        Host.waitFor("the online title", 10000,
                () -> title.getText().toString().equals(activity.getString(R.string.pipe_state_online)));
        final List<String> shown = new ArrayList<>();
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Drops an entry equal to the last one, because the title can be set to the same
                // text more than once; for example close, close, connecting is recorded as close,
                // connecting.
                if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(s.toString())) {
                    shown.add(s.toString());
                }
            }
        });

        Host.server.relay().setAway(true);
        Host.waitFor("the closed title", 10000, () -> shown.contains(activity.getString(R.string.pipe_state_close)));
        Host.server.relay().setAway(false);
        // The size check keeps the wait from passing on a list that holds a single title; the last
        // entry must be online again after closed was seen.
        Host.waitFor("the online title again", 20000, () -> shown.size() > 1
                && shown.get(shown.size() - 1).equals(activity.getString(R.string.pipe_state_online)));

        // Only the last four entries are compared, so titles repeated by earlier retries do not
        // fail the test.
        assertEquals(Arrays.asList(activity.getString(R.string.pipe_state_close),
                activity.getString(R.string.pipe_state_connecting), activity.getString(R.string.pipe_state_loading),
                activity.getString(R.string.pipe_state_online)), shown.subList(shown.size() - 4, shown.size()));
    }
}
