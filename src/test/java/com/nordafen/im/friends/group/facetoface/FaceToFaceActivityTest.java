/*
 * Drives the face-to-face keypad and join screens against the relay, with Bob as a second pipe
 * client whose messages the test builds by hand. bobTypes sends his announcement under a number.
 * bobSees polls his incoming messages for a member list of a given size, which is how the tests
 * learn what the relay knows. gatherUnder types the number on the app's keypad and waits on the
 * join screen until both people show. Results between screens are passed by hand through
 * Robolectric shadows.
 */
package com.nordafen.im.friends.group.facetoface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nordafen.im.GroupManager;
import com.nordafen.im.Host;
import com.nordafen.im.Messaging;
import com.nordafen.im.PipePeer;
import com.nordafen.im.R;
import com.nordafen.im.Social;
import com.nordafen.im.TestUsers;
import com.nordafen.im.chat.ChatActivity;
import com.nordafen.im.friends.AddMainActivity;
import com.nordafen.im.main.MainActivity;
import com.talnero.imk.proto.MsgProto;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * A face-to-face group: people side by side type the same four digits, see each other gather
 * under that number (the relay's F2FGROUP_MEMBERS) and join the group made for it. Bob's phone is
 * a second client of the relay.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceToFaceActivityTest {
    private TestUsers.Account me;
    /**
     * Bob's connection to the relay. It is opened in setUp and closed in tearDown, before the app
     * closes.
     */
    private PipePeer bob;
    private ActivityController<MainActivity> app;

    @Before
    public void setUp() throws Exception {
        Host.start();
        me = TestUsers.signUp("Ann");
        bob = PipePeer.connect(TestUsers.peer("Bob"));
        app = Messaging.openApp();
    }

    @After
    public void tearDown() throws Exception {
        bob.close();
        Messaging.closeApp(app);
    }

    /** Bob's phone announces him under the number. */
    private void bobTypes(String number) throws Exception {
        // The user info travels as a JSON string with user_id and nickname, the same fields
        // bobSees and the join screen read back.
        JSONObject info = new JSONObject().put("user_id", bob.account.userId).put("nickname", "Bob");
        // Each announcement gets a random uuid and protocol version 3.
        bob.send(MsgProto.Msg.newBuilder().setUuid(UUID.randomUUID().toString()).setVersion(3)
                .setType(MsgProto.MsgType.F2FGROUP_CREATE).setF2FgroupCreate(MsgProto.F2FGroupCreate.newBuilder()
                        .setNumber(number).setUserInfo(info.toString())).build());
    }

    /** The next list the relay sends Bob of the people under his number that has that many, waiting up to 10 s. */
    private MsgProto.F2FGroupMembers bobSees(int count) throws Exception {
        // Reads Bob's messages in slices of up to 200 ms until 10 s have passed. Any message of
        // another type, or a list of another size, is dropped, so a later call cannot see it
        // again. For example, bobSees(2) skips a list holding only Bob.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            MsgProto.Msg msg = bob.next(200);
            if (msg != null && msg.getType() == MsgProto.MsgType.F2FGROUP_MEMBERS
                    && new JSONArray(msg.getF2FgroupMembers().getUserInfos()).length() == count) {
                return msg.getF2FgroupMembers();
            }
        }
        throw new AssertionError("Bob was not told of " + count + " people");
    }

    /** Taps the keys of the virtual keyboard: 1 to 9, a blank key, 0 and delete. */
    private static void tapKeys(Activity screen, String keys) {
        GridView keyboard = Host.shown(screen, R.id.gv_keybord);
        for (char key : keys.toCharArray()) {
            // Maps keys to grid cells: '1' to '9' become cells 0 to 8, ' ' is the blank cell 9,
            // '0' is cell 10 and '<' is delete at 11. So "12< 34" taps cells 0, 1, 11, 9, 2, 3.
            int position = key == '0' ? 10 : key == '<' ? 11 : key == ' ' ? 9 : key - '1';
            keyboard.performItemClick(keyboard.getChildAt(position), position, position);
        }
        // A short idle lets the keypad react to the last tap before the caller checks it.
        Host.idle(100);
    }

    /** Types the number on the keypad and waits on the join screen until Ann and Bob show. */
    private ActivityController<JoinGroupActivity> gatherUnder(FaceToFaceActivity keypad, String number) throws Exception {
        tapKeys(keypad, number);
        // The fourth digit opens the join screen, which must show the typed number.
        ActivityController<JoinGroupActivity> join = Host.follow(keypad, JoinGroupActivity.class);
        assertEquals(number, ((TextView) Host.shown(join.get(), R.id.group_number)).getText().toString());
        View members = Host.shown(join.get(), R.id.f2f_group_view);
        // Both names must be listed, Bob from the relay and Ann for this phone.
        Host.waitFor("Bob to appear", 10000, () -> Social.hasRow(members, "Bob") && Social.hasRow(members, "Ann"));
        return join;
    }

    @Test
    public void twoPhonesWithTheSameNumberSeeEachOtherAndJoinItsGroup() throws Exception {
        bobTypes("1234");
        // Bob is under the number first, so the relay's first list holds only him.
        bobSees(1);
        AddMainActivity hub = Host.launch(AddMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddMainActivity.class)).get();
        Host.click(hub, R.id.construct_frd);
        FaceToFaceActivity keypad = Host.follow(hub, FaceToFaceActivity.class).get();
        JoinGroupActivity join = gatherUnder(keypad, "1234").get();
        // Once Ann is under the number too, Bob receives the list of two, and it carries the group
        // id made for the number.
        String groupId = bobSees(2).getGroup();

        Host.click(join, R.id.join_group_btn);
        // peek waits for the start without taking it, and the following get then takes it.
        Host.waitFor("the group chat", 10000, () -> shadowOf(join).peekNextStartedActivity() != null);
        Intent chat = shadowOf(join).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(groupId, chat.getStringExtra("session_id"));
        // The join counts on the server, where Ann is a member, and on the phone, where
        // GroupManager knows the group.
        assertTrue(Host.server.store().memberIds(groupId).contains(me.userId));
        assertNotNull(GroupManager.getInstance().getGroup(groupId));

        // Leaving the chat closes the join screen and then the keypad.
        shadowOf(join).receiveResult(chat, Activity.RESULT_CANCELED, null);
        assertTrue(join.isFinishing());
        // The join screen's result code and intent are forwarded to the keypad, which then
        // finishes too.
        shadowOf(keypad).receiveResult(join.getIntent(), shadowOf(join).getResultCode(), shadowOf(join).getResultIntent());
        assertTrue(keypad.isFinishing());
    }

    @Test
    public void leavingTheJoinScreenTakesTheUserOffTheNumber() throws Exception {
        bobTypes("5678");
        FaceToFaceActivity keypad = Host.launch(FaceToFaceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FaceToFaceActivity.class)).get();
        ActivityController<JoinGroupActivity> join = gatherUnder(keypad, "5678");
        bobSees(2);

        join.get().finish();
        // Finishing the join screen and closing its controller takes Ann off the number. Bob's
        // next list then holds only himself.
        TestUsers.close(join);
        assertEquals(bob.account.userId, new JSONArray(bobSees(1).getUserInfos()).getJSONObject(0).getString("user_id"));
    }

    @Test
    public void aJoinTheServerRefusesIsReportedAndCanBeTriedAgain() throws Exception {
        bobTypes("2468");
        FaceToFaceActivity keypad = Host.launch(FaceToFaceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FaceToFaceActivity.class)).get();
        JoinGroupActivity join = gatherUnder(keypad, "2468").get();
        // The server's join function fails from here on. The finally block switches it back even
        // if the wait throws.
        Host.server.functions().setFailing("visi_join_group", true);
        try {
            Host.click(join, R.id.join_group_btn);
            Host.waitFor("the failure", 10000, () -> join.getString(R.string.common_tip_network_error)
                    .equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Host.server.functions().setFailing("visi_join_group", false);
        }
        // After the failure, the join button is enabled again, nothing has been started and the
        // screen stays open, so the join can be tried again.
        assertTrue(Host.shown(join, R.id.join_group_btn).isEnabled());
        assertNull(shadowOf(join).getNextStartedActivity());
        assertFalse(join.isFinishing());
    }

    @Test
    public void deleteTakesBackADigitTheFourthOpensTheJoinScreenAndComingBackUnjoinedClearsThem() throws Exception {
        FaceToFaceActivity keypad = Host.launch(FaceToFaceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FaceToFaceActivity.class)).get();
        // Taps 1 and 2, deletes the 2, taps the blank key, which adds nothing, then taps 3 and 4,
        // which leaves "134". With three digits the join screen does not open yet.
        tapKeys(keypad, "12< 34");
        assertEquals("134", digitsShown(keypad));
        assertNull(shadowOf(keypad).getNextStartedActivity());

        // The fifth tap fills the fourth cell, and the join screen starts with "1345" in
        // group_number.
        tapKeys(keypad, "5");
        Intent join = shadowOf(keypad).getNextStartedActivity();
        assertEquals(JoinGroupActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("1345", join.getStringExtra("group_number"));

        // A cancelled result from the join screen clears every digit, and the keypad stays open.
        shadowOf(keypad).receiveResult(join, Activity.RESULT_CANCELED, null);
        assertEquals("", digitsShown(keypad));
        assertFalse(keypad.isFinishing());
    }

    /**
     * Joins the four digit views in order. Empty cells add nothing, so "134" means three cells are
     * filled.
     */
    private static String digitsShown(Activity keypad) {
        StringBuilder digits = new StringBuilder();
        for (int id : new int[]{R.id.first_number, R.id.second_number, R.id.third_number, R.id.fourth_number}) {
            digits.append(((TextView) keypad.findViewById(id)).getText());
        }
        return digits.toString();
    }
}
