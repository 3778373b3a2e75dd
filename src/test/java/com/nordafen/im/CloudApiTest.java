/*
 * Checks how the app's cloud calls behave when the server refuses them, when the token has expired
 * or cannot be refreshed, when the server cannot be reached, and when dev mode switches which
 * backend functions are called. Each test signs the device user up, makes peers, then drives
 * CloudApi or GroupApi and waits on the callback: CloudCalls.call returns the Answer with the
 * ApiResponse code, and CloudCalls.await returns whatever the callback got (null or false on
 * failure). Refused calls are also checked against the backend store and against the app's
 * managers after a reload. Process-wide settings changed by a test are restored in finally blocks.
 */
package com.nordafen.im;

import static com.nordafen.im.CloudCalls.asPeer;
import static com.nordafen.im.CloudCalls.await;
import static com.nordafen.im.CloudCalls.call;
import static com.nordafen.im.CloudCalls.fetchUser;
import static com.nordafen.im.CloudCalls.memberIds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

/**
 * What the cloud jobs rest on: refusals reach the callbacks as failures with the server's code,
 * an expired token is refreshed before a call goes out, and the dev/prod qualifier.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudApiTest {
    /**
     * The backend store of the host started for this test, read directly to see what the server
     * kept, apart from what the app believes.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        // Runs before every test; all store assertions below read the store taken here.
        store = Host.start().store();
    }

    @Test
    public void wrongOrMissingArgumentsFailWithTheServersCode() throws Exception {
        TestUsers.Account me = CloudCalls.signUp("Nia");
        TestUsers.Account bob = TestUsers.peer("Bob");
        // The peer creates the group through its own backend call with an empty member array, so
        // the peer is its only member. asPeer fails the test unless the function answers 200.
        String bobsGroup = asPeer(bob, "visi_create_group", new JSONObject().put("group_name", "Bob's")
                .put("members", new JSONArray())).getString("group_id");

        // A null group id is the missing argument. The failure must still carry the server's 400,
        // and Answer.success stays false because only onSuccess sets it.
        CloudCalls.Answer missing = call("no group id", cb -> CloudApi.getGroupInfo(me.userId, null, cb));
        assertFalse(missing.success);
        assertEquals(400, missing.response.getCode());
        // This id was never signed up, so the server answers 404 rather than adding anyone.
        CloudCalls.Answer unknown = call("an unknown friend", cb -> CloudApi.addFriends(me.userId,
                Collections.singletonList("999999"), cb));
        assertFalse(unknown.success);
        assertEquals(404, unknown.response.getCode());
        // The device user is not in the peer's group, so quitting it is refused with 403. The
        // check below shows the store's member list is untouched.
        CloudCalls.Answer notMember = call("quitting another's group", cb -> CloudApi.quitGroup(me.userId, bobsGroup, cb));
        assertFalse(notMember.success);
        assertEquals(403, notMember.response.getCode());
        assertEquals(Collections.singletonList(bob.userId), store.memberIds(bobsGroup));
    }

    @Test
    public void refusedChangesLeaveTheLocalDataAsItWas() throws Exception {
        TestUsers.Account me = CloudCalls.signUp("Ola");
        TestUsers.Account bob = TestUsers.peer("Bob");
        String groupId = asPeer(bob, "visi_create_group", new JSONObject().put("group_name", "Bob's")
                .put("members", new JSONArray().put(me.userId))).getString("group_id");
        // Fetching the group makes the app keep it locally, so GroupManager has a copy that the
        // refused removal could otherwise change.
        Group group = await("the group", cb -> GroupApi.fetchGroup(groupId, cb));

        List<GroupMember> owner = Collections.singletonList(group.findMember(bob.userId));
        // Removing the owner is refused and await hands back null. Both the store and the local
        // copy must still list the owner, then the user, in that order.
        assertNull(CloudCalls.<Group>await("removing the owner", cb -> GroupApi.removeMembers(group, owner, cb)));
        assertEquals(Arrays.asList(bob.userId, me.userId), store.memberIds(groupId));
        assertEquals(Arrays.asList(bob.userId, me.userId), memberIds(GroupManager.getInstance().getGroup(groupId)));

        // A User with only an id set, pointing at an account that does not exist. The add is
        // expected to come back false.
        User nobody = new User();
        nobody.id = "999999";
        assertFalse(await("adding an unknown user", cb -> GroupApi.addFriend(nobody, cb)));
        assertNull(CloudCalls.<Group>await("an unknown group", cb -> GroupApi.fetchGroup("999999", cb)));
        // Reloading makes the app drop its in-memory stores and read the message database again.
        // The checks below therefore prove the failed calls persisted no users and no group.
        CloudCalls.reloadLocalStores();
        assertTrue(UserManager.getInstance().getUserList().isEmpty());
        assertNull(GroupManager.getInstance().getGroup("999999"));
    }

    @Test
    public void anExpiredTokenIsRefreshedBeforeTheCallGoesOut() throws Exception {
        TestUsers.Account me = CloudCalls.signUp("Pam");
        TestUsers.Account bob = TestUsers.peer("Bob");
        // Clearing the credentials makes the token count as expired before any call is made.
        CognitoManager.getInstance().getSyncClient().getCredentialsProvider().clearCredentials();
        assertTrue(UserCenter.getInstance().isTokenExpired());

        // The fetch must refresh the token before it goes out. Afterwards the identity id is the
        // signed-up account's own, not a new identity.
        assertNotNull(fetchUser(bob.userId));
        assertFalse(UserCenter.getInstance().isTokenExpired());
        assertEquals(me.identityId, CognitoManager.getInstance().getSyncClient().getIdentityId());
    }

    @Test
    public void aCallWhoseTokenCannotBeRefreshedFailsWith403AndNeverGoesOut() throws Exception {
        TestUsers.Account me = CloudCalls.signUp("Quin");
        TestUsers.Account bob = TestUsers.peer("Bob");
        User friend = fetchUser(bob.userId);
        // After signing out there is nothing to refresh the token with. Both the CloudApi call and
        // the GroupApi add must fail, and the store holds no friendship.
        CredentialsHolder.getInstance().signOut();

        CloudCalls.Answer answer = call("the refused call", cb -> CloudApi.addFriends(me.userId,
                Collections.singletonList(bob.userId), cb));
        assertFalse(answer.success);
        assertEquals(403, answer.response.getCode());
        assertFalse(await("adding the friend", cb -> GroupApi.addFriend(friend, cb)));
        assertFalse(store.isFriend(me.userId, bob.userId));
    }

    @Test
    public void devModeCallsTheDevFunctionsUntilSwitchedBack() throws Exception {
        TestUsers.Account me = CloudCalls.signUp("Rex");
        // The server records each invoked function name with its qualifier after a colon. Noting
        // the size first lets the test slice out only its own calls.
        List<String> invoked = Host.server.functions().invoked();
        int before = invoked.size();
        try {
            CloudApi.setDevMode(true);
            assertNotNull(CloudCalls.<List<Contact>>await("friends and groups", cb -> GroupApi.fetchGroups(me.userId, cb)));
        } finally {
            CloudApi.setDevMode(false);
        }
        int switchedBack = invoked.size();
        assertNotNull(CloudCalls.<List<Contact>>await("friends and groups", cb -> GroupApi.fetchGroups(me.userId, cb)));

        // Exactly one call per mode. For example, with before = 5 and switchedBack = 6, subList(5,
        // 6) holds the dev call and subList(6, 7) holds the prod call.
        assertEquals(Collections.singletonList("visi_get_friends_groups:dev"), invoked.subList(before, switchedBack));
        assertEquals(Collections.singletonList("visi_get_friends_groups:prod"), invoked.subList(switchedBack, invoked.size()));
    }

    @Test
    public void anUnreachableServerFailsTheCall() throws Exception {
        TestUsers.Account me = CloudCalls.signUp("Sid");
        // Saved so the finally block can put it back. Port 1 on the loopback address is where the
        // test expects no server to answer.
        String server = System.getProperty("im.server");
        CloudCalls.Answer answer;
        try {
            System.setProperty("im.server", "ws://127.0.0.1:1/");
            answer = call("the call", cb -> CloudApi.getFriendsGroups(me.userId, cb));
        } finally {
            System.setProperty("im.server", server);
        }
        assertFalse(answer.success);
        // The failure carries -1005 as its code instead of an HTTP status.
        assertEquals(-1005, answer.response.getCode());
    }
}
