/*
 * Robolectric tests that drive the phone-contacts screen as a user would, reaching it from the
 * add-friend hub and checking the test server's store after each action. Each test signs up an
 * account, fills a fake address book, grants or refuses READ_CONTACTS, and then opens the screen
 * through openFromTheHub. That helper keeps the activity controller in a field so visitProfile can
 * later take the screen through pause, stop, start and resume. Server functions are switched to
 * failing only inside try/finally, so a failing assertion cannot leave them failing for later
 * tests.
 */
package com.nordafen.im.friends.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nordafen.im.Host;
import com.nordafen.im.R;
import com.nordafen.im.Social;
import com.nordafen.im.TestUsers;
import com.nordafen.im.friends.AddMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Friends from the phone's contacts: the numbers go to the server, the app users among them are
 * offered to add, the others to invite by SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportContactsActivityTest {
    private Application app;
    /**
     * Set by openFromTheHub and driven by visitProfile, so visitProfile is only usable after
     * openFromTheHub has run in the same test; otherwise this is still null.
     */
    private ActivityController<ReportContactsActivity> contacts;

    @Before
    public void setUp() throws Exception {
        Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the hub and taps its phone-contacts cell rather than launching the screen directly, so
     * the screen starts from the intent the hub itself builds.
     */
    private ReportContactsActivity openFromTheHub() {
        AddMainActivity hub = Host.launch(AddMainActivity.class, new Intent(app, AddMainActivity.class)).get();
        Host.click(hub, R.id.cellphone_contact);
        contacts = Host.follow(hub, ReportContactsActivity.class);
        return contacts.get();
    }

    @Test
    public void contactsWhoAreUsersAreAddedAndTheOthersInvitedBySms() throws Exception {
        // Ann is the signed-in user, Bob is an app user saved in the address book as "Bobby", and
        // Dan's fresh number belongs to no account.
        TestUsers.Account me = TestUsers.signUp("Ann");
        TestUsers.Account bob = TestUsers.peer("Bob");
        String danPhone = TestUsers.newPhone();
        Social.addressBook("Bobby", bob.phone, "Dan", danPhone);
        // Granted before the screen opens, so no permission request is answered in this test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);

        ReportContactsActivity screen = openFromTheHub();
        View root = screen.getWindow().getDecorView();
        // Dan's row showing up is taken as the sign that the list has loaded; by then the server
        // must hold both address-book numbers, which gives the count of 2.
        Host.waitFor("the contacts", 10000, () -> Social.hasRow(root, "Dan"));
        assertEquals(2, Host.server.store().addressList(me.userId).size());

        View bobRow = Social.row(root, "Bobby");
        // The row is found by its address-book name "Bobby", but its visible texts must also carry
        // the app nickname "Bob".
        assertTrue(Host.visibleTexts(bobRow).contains("Bob"));
        bobRow.findViewById(R.id.add_frd_btn).performClick();
        // The added mark turning visible is the signal that the add has finished; the friendship
        // is then checked on the server.
        Host.waitFor("Bob to be added", 10000, () -> bobRow.findViewById(R.id.add_frd_added).getVisibility() == View.VISIBLE);
        assertTrue(Host.server.store().isFriend(me.userId, bob.userId));

        View danRow = Social.row(root, "Dan");
        danRow.findViewById(R.id.invite_btn).performClick();
        // Inviting hands off to an SMS app, so the intent the screen started is read back from its
        // shadow.
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // For Dan the data string is "smsto:" followed by exactly the number stored in the address
        // book.
        assertEquals("smsto:" + danPhone, sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("Ann"));
        Host.waitFor("the invite to be recorded", 10000, () -> danRow.findViewById(R.id.already_invite).getVisibility() == View.VISIBLE);
        assertTrue(Host.server.store().isInvited(me.userId, danPhone));

        // Leaving for Bobby's profile and coming back draws the list again, and Dan's invited mark
        // must still be shown afterwards.
        visitProfile(screen, "Bobby");
        assertEquals(View.VISIBLE, Social.row(root, "Dan").findViewById(R.id.already_invite).getVisibility());
    }

    /** Opens the contact's profile and comes back, which draws the list again. */
    private void visitProfile(ReportContactsActivity screen, String name) {
        Social.row(screen.getWindow().getDecorView(), name).findViewById(R.id.contacts_info).performClick();
        // Pause then stop, and later start then resume, is the order an activity goes through when
        // another one covers it and is then closed; each step is followed by an idle period.
        contacts.pause().stop();
        Host.idle(300);
        contacts.start().resume();
        Host.idle(300);
    }

    @Test
    public void refusingTheContactsPermissionShowsNoContacts() throws Exception {
        TestUsers.signUp("Ann");
        Social.addressBook("Dan", TestUsers.newPhone());

        ReportContactsActivity screen = openFromTheHub();
        // READ_CONTACTS was not granted in this test, so the screen has to ask; the request is
        // read from the shadow and answered as denied by calling the result callback directly.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Host.idle(500);

        // After the denial the empty-state layout is shown and Dan is not listed, even though he
        // is in the address book.
        assertTrue(TestUsers.isShown(screen, R.id.no_contacts_layout));
        assertFalse(Social.hasRow(screen.getWindow().getDecorView(), "Dan"));
    }

    @Test
    public void aFailedUploadOffersARetryThatShowsTheContacts() throws Exception {
        TestUsers.signUp("Ann");
        Social.addressBook("Dan", TestUsers.newPhone());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Failing the upload function makes the screen's first upload fail, which should bring up
        // the dialog tagged "RetryUploadContacts".
        Host.server.functions().setFailing("visi_report_address_list", true);
        ReportContactsActivity screen;
        try {
            screen = openFromTheHub();
            Host.waitFor("the retry dialog", 10000,
                    () -> screen.getSupportFragmentManager().findFragmentByTag("RetryUploadContacts") != null);
        } finally {
            // Switched back before the retry is tapped, so the second upload succeeds.
            Host.server.functions().setFailing("visi_report_address_list", false);
        }
        DialogFragment retry = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("RetryUploadContacts");
        // quit_ok on this dialog starts the retry; Dan's row appearing afterwards shows that the
        // retried upload fed the list.
        retry.getView().findViewById(R.id.quit_ok).performClick();

        Host.waitFor("the contacts", 10000, () -> Social.hasRow(screen.getWindow().getDecorView(), "Dan"));
    }

    @Test
    public void twoOrMoreUsersNotYetFriendsCanBeAddedAllAtOnceAndAFailedTryLeavesThemToAdd() throws Exception {
        TestUsers.Account me = TestUsers.signUp("Ann");
        TestUsers.Account bob = TestUsers.peer("Bob");
        TestUsers.Account cat = TestUsers.peer("Cat");
        // Both Bobby and Cathy are app users who are not yet Ann's friends, and the add-all button
        // is used with two of them.
        Social.addressBook("Bobby", bob.phone, "Cathy", cat.phone);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);

        ReportContactsActivity screen = openFromTheHub();
        Host.waitFor("the contacts", 10000, () -> Social.hasRow(screen.getWindow().getDecorView(), "Cathy"));
        // With visi_add_friend failing, the add-all attempt must end in the add-failed toast.
        Host.server.functions().setFailing("visi_add_friend", true);
        try {
            Host.click(screen, R.id.frd_add_all_btn);
            Host.waitFor("the failure", 10000, () -> screen.getString(R.string.add_frd_add_failed_toast)
                    .equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Host.server.functions().setFailing("visi_add_friend", false);
        }
        // After the list is redrawn, Cathy is still not a friend and still offers her own add
        // button, so the failed attempt left nothing half-added.
        visitProfile(screen, "Bobby");
        assertFalse(Host.server.store().isFriend(me.userId, cat.userId));
        assertTrue(Social.row(screen.getWindow().getDecorView(), "Cathy").findViewById(R.id.add_frd_btn).isShown());
        Host.click(screen, R.id.frd_add_all_btn);

        // The add-all button disappearing is the signal that both adds are done.
        Host.waitFor("both to be added", 10000, () -> !TestUsers.isShown(screen, R.id.frd_add_all_btn));
        assertTrue(Host.server.store().isFriend(me.userId, bob.userId));
        assertTrue(Host.server.store().isFriend(me.userId, cat.userId));
        View root = screen.getWindow().getDecorView();
        assertFalse(Social.row(root, "Bobby").findViewById(R.id.add_frd_btn).isShown());
        assertFalse(Social.row(root, "Cathy").findViewById(R.id.add_frd_btn).isShown());
    }

    @Test
    public void theSearchPanelFiltersContactsByNameOrNumberAndBackClosesIt() throws Exception {
        TestUsers.signUp("Ann");
        TestUsers.Account bob = TestUsers.peer("Bob");
        Social.addressBook("Bobby", bob.phone, "Dan", TestUsers.newPhone());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ReportContactsActivity screen = openFromTheHub();
        Host.waitFor("the contacts", 10000, () -> Social.hasRow(screen.getWindow().getDecorView(), "Dan"));

        // right_button opens the search panel with its keyword field.
        Host.click(screen, R.id.right_button);
        EditText keyword = Host.shown(screen, R.id.search_keyword);
        // "DA" matches only "Dan" out of the two contacts, so a count of 1 shows that names are
        // matched regardless of case.
        keyword.setText("DA");
        Host.idle(100);
        ListView found = Host.shown(screen, R.id.listView);
        assertEquals(1, found.getAdapter().getCount());
        assertTrue(Social.hasRow(found, "Dan"));
        // Bob's phone number also finds exactly one row, the one showing "Bob".
        keyword.setText(bob.phone);
        Host.idle(100);
        assertEquals(1, found.getAdapter().getCount());
        assertTrue(Social.hasRow(found, "Bob"));
        // "zzz" matches neither contact, so the no-result view is shown.
        keyword.setText("zzz");
        Host.idle(100);
        assertTrue(TestUsers.isShown(screen, R.id.search_no_result));

        // Back pressed while the search panel is open closes only the panel: the screen keeps
        // running and the full list shows Dan again.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.idle(100);
        assertFalse(screen.isFinishing());
        assertFalse(TestUsers.isShown(screen, R.id.search_keyword));
        assertTrue(Social.hasRow(screen.getWindow().getDecorView(), "Dan"));
    }
}
