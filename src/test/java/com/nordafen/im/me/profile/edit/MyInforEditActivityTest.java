/*
 * Robolectric tests for editing the signed-in user's own profile, each starting from the "me"
 * screen's edit link and checking the user_info dataset kept for the user's identity on the test
 * server. Each field has its own sub-screen — the text editor, the gender picker, the own-id
 * screen, and the avatar picker with camera and crop. A sub-screen's result is handed back to the
 * edit screen through Screens.returnResult before the edit screen's text is awaited. Failures are
 * produced by switching a server function to failing or by pointing the im.server property at a
 * path that answers nothing, each undone in finally or tearDown. The helpers only tap and type,
 * and each test does its own waiting.
 */
package com.nordafen.im.me.profile.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.nordafen.im.AccountPreferences;
import com.nordafen.im.Host;
import com.nordafen.im.R;
import com.nordafen.im.Screens;
import com.nordafen.im.TestUsers;
import com.nordafen.im.UserCenter;
import com.nordafen.im.me.account.widget.ProgressView;
import com.nordafen.im.me.profile.MyProfileActivity;
import com.nordafen.im.me.profile.avatar.AvatarSettingActivity;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Editing the own profile from the "me" screen: the text fields through the text editor, the
 * gender picker, the user's own id and the avatar, each synced to the user's cloud dataset.
 */
@RunWith(RobolectricTestRunner.class)
public class MyInforEditActivityTest {
    /**
     * Signed up fresh before each test; its identity id is the key of the cloud dataset read by
     * cloud().
     */
    private TestUsers.Account me;

    @Before
    public void setUp() throws Exception {
        Host.start();
        me = TestUsers.signUp("Ann");
    }

    @After
    public void tearDown() {
        // Clears the avatar-upload failure after every test, so a test that fails before its own
        // cleanup does not leave it set for the next one.
        Host.server.functions().setFailing("visi_user_image", false);
    }

    /** The "me" screen, then its edit link. */
    private static MyInforEditActivity openEditor() throws Exception {
        // Waits until the nickname row reads "Ann", so the profile has loaded before any test
        // edits it.
        MyProfileActivity profile = Host.launch(MyProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class)).get();
        Host.click(profile, R.id.edit_info_layout);
        MyInforEditActivity edit = Host.follow(profile, MyInforEditActivity.class).get();
        waitForText(edit, R.id.myinfor_nickname, "Ann");
        return edit;
    }

    /**
     * Compares the TextView's whole text for an exact match, so a partial or padded value does not
     * count.
     */
    private static void waitForText(final Activity activity, final int id, final String text) throws Exception {
        Host.waitFor(text + " on screen", 10000,
                () -> text.equals(((TextView) activity.findViewById(id)).getText().toString()));
    }

    private Map<String, String> cloud() {
        // Reads the server's user_info dataset again on every call, so each check sees the latest
        // synced values.
        return Host.server.store().dataset(me.identityId, "user_info");
    }

    /** Taps a text row, types into the editor's field and confirms; returns the editor. */
    private static InputContentActivity editText(MyInforEditActivity edit, int row, int field, String text) {
        // Returns without waiting, so callers either wait for the editor to finish or assert a
        // refusal toast straight away.
        Host.click(edit, row);
        InputContentActivity input = Host.follow(edit, InputContentActivity.class).get();
        ((EditText) Host.shown(input, field)).setText(text);
        Host.click(input, R.id.right_button);
        return input;
    }

    @Test
    public void nicknameAndIntroductionAreEditedInTheTextEditorAndSynced() throws Exception {
        MyInforEditActivity edit = openEditor();

        InputContentActivity nickname = editText(edit, R.id.myinfor_nickname_layout, R.id.nickname_edittext, "Annie");
        Host.waitFor("the editor to close", 10000, TestUsers.finishing(nickname));
        // The editor has finished, and its result is handed back to the edit screen, which then
        // shows the new nickname.
        Screens.returnResult(edit, nickname);
        waitForText(edit, R.id.myinfor_nickname, "Annie");

        InputContentActivity intro = editText(edit, R.id.myinfor_introduction_layout, R.id.input_content, "Hi there");
        Host.waitFor("the editor to close", 10000, TestUsers.finishing(intro));
        Screens.returnResult(edit, intro);
        waitForText(edit, R.id.myinfor_introduction, "Hi there");

        // Both edits end up in the cloud dataset under the keys nickname and introduction.
        assertEquals("Annie", cloud().get("nickname"));
        assertEquals("Hi there", cloud().get("introduction"));
    }

    @Test
    public void theTypedNicknameIsKeptWhenTheUserSwitchesAwayAndBack() throws Exception {
        MyInforEditActivity edit = openEditor();
        Host.click(edit, R.id.myinfor_nickname_layout);
        ActivityController<InputContentActivity> input = Host.follow(edit, InputContentActivity.class);
        ((EditText) Host.shown(input.get(), R.id.nickname_edittext)).setText("Annie");
        // Pausing and resuming the editor must keep the typed "Annie" in the field, and confirming
        // afterwards still syncs it.
        input.pause().resume();

        assertEquals("Annie", ((EditText) Host.shown(input.get(), R.id.nickname_edittext)).getText().toString());
        Host.click(input.get(), R.id.right_button);
        Host.waitFor("the nickname in the cloud", 10000, () -> "Annie".equals(cloud().get("nickname")));
    }

    @Test
    public void anEmptyOrUnchangedNicknameIsRefused() throws Exception {
        MyInforEditActivity edit = openEditor();

        // Three spaces are refused as empty, so the nickname is checked after trimming.
        InputContentActivity input = editText(edit, R.id.myinfor_nickname_layout, R.id.nickname_edittext, "   ");
        assertEquals(input.getString(R.string.info_edit_not_null_toast), ShadowToast.getTextOfLatestToast());
        ((EditText) Host.shown(input, R.id.nickname_edittext)).setText("Ann");
        Host.click(input, R.id.right_button);
        assertEquals(input.getString(R.string.info_edit_info_no_change_toast), ShadowToast.getTextOfLatestToast());

        // After both refusals the editor stays open and the cloud still holds "Ann".
        assertFalse(input.isFinishing());
        assertEquals("Ann", cloud().get("nickname"));
    }

    @Test
    public void theGenderPickedIsStoredAsItsCodeAndSynced() throws Exception {
        MyInforEditActivity edit = openEditor();
        Host.click(edit, R.id.myinfor_gender_layout);
        GenderDialogActivity picker = Host.follow(edit, GenderDialogActivity.class).get();
        // menu_item3 is the female choice, shown as the female label and stored in the cloud as
        // the code "f".
        Host.click(picker, R.id.menu_item3);
        assertTrue(picker.isFinishing());
        Screens.returnResult(edit, picker);

        waitForText(edit, R.id.myinfor_gender, edit.getString(R.string.edit_gender_female));
        Host.waitFor("the gender in the cloud", 10000, () -> "f".equals(cloud().get("gender")));

        // A choice the cloud does not take (its address answers nothing) leaves the shown one's code.
        String server = System.getProperty("im.server");
        // Appending "nowhere/" to the im.server property sends the next update to a path that
        // answers nothing; finally restores the property so later tests reach the server.
        System.setProperty("im.server", server + "nowhere/");
        try {
            Host.click(edit, R.id.myinfor_gender_layout);
            picker = Host.follow(edit, GenderDialogActivity.class).get();
            // menu_item2 is a different choice, and its update fails with the failed toast.
            Host.click(picker, R.id.menu_item2);
            Screens.returnResult(edit, picker);
            Host.waitFor("the failure", 10000, () -> edit.getString(R.string.info_edit_info_failed_toast)
                    .equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("im.server", server);
        }
        // The local dataset still holds "f", the code of the gender shown before the failed
        // change.
        assertEquals("f", UserCenter.getInstance().getDataset().get("gender"));
    }

    @Test
    public void theOwnIdIsSetOnceThenTheRowLocks() throws Exception {
        MyInforEditActivity edit = openEditor();
        // A valid id is saved, shown on the edit screen, and stored as username; after that the id
        // row no longer takes clicks.
        InforVisiIdActivity visiId = typeId(edit, "ann2024");
        Host.waitFor("the id screen to close", 10000, TestUsers.finishing(visiId));
        Screens.returnResult(edit, visiId);

        waitForText(edit, R.id.myinfor_visiid, "ann2024");
        assertFalse(edit.findViewById(R.id.myinfor_visiid_layout).isClickable());
        assertEquals("ann2024", cloud().get("username"));
    }

    @Test
    public void anIdSomeoneElseHasIsRefused() throws Exception {
        TestUsers.Account bo = TestUsers.peer("Bo");
        // On the server, Bo signs in and takes the preferred_username "taken1" before Ann's editor
        // opens.
        JSONObject tokens = Host.server.signIn().handle("initiateAuth",
                new JSONObject().put("username", bo.fullPhone).put("password", bo.password));
        Host.server.signIn().handle("updateAttributes", new JSONObject().put("accessToken", tokens.getString("accessToken"))
                .put("attributes", new JSONObject().put("preferred_username", "taken1")));

        MyInforEditActivity edit = openEditor();
        InforVisiIdActivity visiId = typeId(edit, "taken1");
        Host.waitFor("the refusal", 10000,
                () -> visiId.getString(R.string.seeyaid_exists_toast).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(visiId.isFinishing());
        // After the refusal no username is stored for Ann and the id screen stays open.
        assertNull(cloud().get("username"));
    }

    @Test
    public void idsTooShortOrNotStartingWithALetterAreRefusedBeforeAsking() throws Exception {
        MyInforEditActivity edit = openEditor();
        // "abc" is too short and "1abcd" starts with a digit; each limit toast is asserted
        // straight after the tap with no wait, so both are refused before any server call.
        InforVisiIdActivity visiId = typeId(edit, "abc");
        assertEquals(visiId.getString(R.string.info_visiid_limit_toast), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts ensures the second assertion cannot pass on the first toast.
        ShadowToast.reset();
        ((EditText) Host.shown(visiId, R.id.info_visiid_edittext)).setText("1abcd");
        Host.click(visiId, R.id.right_button);
        assertEquals(visiId.getString(R.string.info_visiid_limit_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(visiId.isFinishing());
    }

    @Test
    public void anAvatarFromTheCameraIsCroppedUploadedAndShownAfterAReload() throws Exception {
        // External storage is reported as mounted before the camera flow starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Screens.freshImageLoader();
        MyInforEditActivity edit = openEditor();
        Host.click(edit, R.id.myinfor_avatar_layout);
        AvatarSettingActivity picker = Host.follow(edit, AvatarSettingActivity.class).get();

        Host.click(picker, R.id.menu_item1);
        // menu_item1 starts an IMAGE_CAPTURE intent; the test writes a 640x480 JPEG to its output
        // URI as the camera would, then returns RESULT_OK.
        Intent camera = shadowOf(picker).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        File photo = Screens.writeJpeg((Uri) camera.getParcelableExtra("output"), 640, 480);
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        // The camera result leads to a crop intent on that same photo file, and a 150x150 JPEG is
        // written to the crop's output.
        Intent crop = shadowOf(picker).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(photo), crop.getData());
        Screens.writeJpeg((Uri) crop.getParcelableExtra("output"), 150, 150);
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        // After the crop the picker finishes and the full camera photo has been deleted.
        assertFalse(photo.exists());
        Screens.returnResult(edit, picker);

        Host.waitFor("the avatar in the cloud", 15000, () -> cloud().get("avatar_thumb") != null);
        // The cloud's avatar_thumb must match the thumb address stored for the user on the server.
        assertEquals(Host.server.store().user(me.userId).avatarThumb, cloud().get("avatar_thumb"));
        byte[] thumb = Screens.get(cloud().get("avatar_thumb"));
        // The fetched thumb must begin with 0xFF 0xD8, the JPEG start-of-image marker.
        assertTrue(thumb.length > 2 && (thumb[0] & 0xff) == 0xff && (thumb[1] & 0xff) == 0xd8);

        // The edit screen shows the new avatar too; its load leaves the picture in Glide's disk
        // cache, from which the reloaded screen decodes it (see Screens.freshImageLoader).
        Host.idle(1500);
        // A new "me" screen is launched, and its icon must end up showing a decoded picture.
        final MyProfileActivity reloaded = Host.launch(MyProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class)).get();
        Host.waitFor("the avatar on the me screen", 10000, () -> showsAPicture((ImageView) reloaded.findViewById(R.id.icon)));
    }

    @Test
    public void anAvatarTheServerRefusesIsReportedAndNotKept() throws Exception {
        // Set before the editor opens so that the first avatar upload fails.
        Host.server.functions().setFailing("visi_user_image", true);
        MyInforEditActivity edit = openEditor();
        Host.click(edit, R.id.myinfor_avatar_layout);
        // The avatar row starts a picker intent, which is answered directly with a "path" extra
        // pointing at a 150x150 JPEG in the data directory.
        Intent picker = shadowOf(edit).getNextStartedActivity();
        File picked = Screens.writeJpeg(Uri.fromFile(new File(Host.dataDir(), "avatar.jpg")), 150, 150);
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", picked.getPath()));

        Host.waitFor("the failure", 10000,
                () -> edit.getString(R.string.profile_upload_avatar_failed).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the progress view is hidden, nothing is stored as avatar_thumb, and
        // the saved avatar path is empty.
        assertFalse(((ProgressView) edit.findViewById(R.id.progressView)).isShowing());
        assertNull(cloud().get("avatar_thumb"));
        assertTrue(TextUtils.isEmpty(AccountPreferences.getAvatarPath()));
    }

    /** Whether Glide has put a decoded picture into the view (cross-faded from the placeholder). */
    private static boolean showsAPicture(ImageView view) {
        // During the cross-fade the view holds a TransitionDrawable, whose second layer, index 1,
        // is the picture being faded in.
        Drawable shown = view.getDrawable();
        if (shown instanceof TransitionDrawable) {
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        return shown instanceof GlideDrawable;
    }

    /**
     * Opens the own-id screen, types the id and confirms it without waiting, so callers check
     * either the finish or the refusal themselves.
     */
    private static InforVisiIdActivity typeId(MyInforEditActivity edit, String id) {
        Host.click(edit, R.id.myinfor_visiid_layout);
        InforVisiIdActivity visiId = Host.follow(edit, InforVisiIdActivity.class).get();
        ((EditText) Host.shown(visiId, R.id.info_visiid_edittext)).setText(id);
        Host.click(visiId, R.id.right_button);
        return visiId;
    }
}
