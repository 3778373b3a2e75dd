/*
 * Drives GroupApi the way the screens call it and checks two sides. One is the backend store, read
 * directly; the other is the app's UserManager, GroupManager and SessionCache after
 * reloadLocalStores makes the app re-read the message database, so only what was persisted counts.
 * Each test signs the device user up, makes peers, fetches their profiles with fetchUser, and
 * waits on callbacks with CloudCalls.await. Peers change the backend directly through asPeer, as
 * they would from their own phones. Calls without a callback, such as setGroupAlias, updateRemark
 * and the pin and mute setters, are awaited by polling the store with Host.waitFor.
 */
package com.nordafen.im;

import static com.nordafen.im.CloudCalls.asPeer;
import static com.nordafen.im.CloudCalls.await;
import static com.nordafen.im.CloudCalls.fetchUser;
import static com.nordafen.im.CloudCalls.memberIds;
import static com.nordafen.im.CloudCalls.reloadLocalStores;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Base64;

import com.amazonaws.regions.Regions;

import java.io.File;
import java.util.ArrayList;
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
 * The cloud jobs through GroupApi as the screens call it, against the stand-in backend: what its
 * store holds afterwards, and what the app keeps (UserManager, GroupManager, SessionCache and the
 * message database under them).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupApiTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        // Host.start() runs before every test; the store taken from it is what all store
        // assertions read.
        store = Host.start().store();
    }

    @Test
    public void createAGroupOfThreeFetchItRemoveAMemberAndQuit() throws Exception {
        TestUsers.Account me = CloudCalls.signUp("Ann");
        TestUsers.Account bob = TestUsers.peer("Bob");
        TestUsers.Account cat = TestUsers.peer("Cat");
        // createGroup takes User objects, so the picked members' profiles are fetched first.
        List<User> picked = Arrays.asList(fetchUser(bob.userId), fetchUser(cat.userId));

        // The creator comes first in the store's member list, followed by the picked users in
        // order. The stored name is the picked nicknames joined by a comma and a space.
        Group group = await("the new group", cb -> GroupApi.createGroup(picked, cb));
        assertEquals(Arrays.asList(me.userId, bob.userId, cat.userId), store.memberIds(group.id));
        assertEquals("Bob, Cat", store.group(group.id).name);
        // After the reload the group has been persisted with its members, and its session is
        // marked as a group.
        reloadLocalStores();
        assertEquals(Arrays.asList(me.userId, bob.userId, cat.userId), memberIds(GroupManager.getInstance().getGroup(group.id)));
        assertTrue(SessionCache.getInstance().getSession(group.id).isGroup);

        // The peer renames the group on the backend. The app sees the new name only through
        // fetchGroup, whose result carries it as nickname.
        asPeer(bob, "visi_update_group", new JSONObject().put("group_id", group.id)
                .put("attributes", new JSONObject().put("group_name", "Hikers")));
        Group fetched = await("the group's info", cb -> GroupApi.fetchGroup(group.id, cb));
        assertEquals("Hikers", fetched.nickname);

        Group local = GroupManager.getInstance().getGroup(group.id);
        // removeMembers takes the locally kept group and GroupMember entries from it, not User
        // objects. It hands back the reduced group.
        Group smaller = await("the removal", cb -> GroupApi.removeMembers(local,
                Collections.singletonList(local.findMember(cat.userId)), cb));
        assertEquals(Arrays.asList(me.userId, bob.userId), store.memberIds(group.id));
        assertEquals(Arrays.asList(me.userId, bob.userId), memberIds(smaller));

        // After quitting, only the peer remains in the store. After the reload, both the group and
        // its session are gone locally.
        assertTrue(await("quitting", cb -> GroupApi.quitGroup(group.id, cb)));
        assertEquals(Collections.singletonList(bob.userId), store.memberIds(group.id));
        reloadLocalStores();
        assertNull(GroupManager.getInstance().getGroup(group.id));
        assertNull(SessionCache.getInstance().getSession(group.id));
    }

    @Test
    public void inviteMembersAndRenameTheGroup() throws Exception {
        TestUsers.Account me = CloudCalls.signUp("Eve");
        TestUsers.Account bob = TestUsers.peer("Bob");
        TestUsers.Account cat = TestUsers.peer("Cat");
        List<User> first = Collections.singletonList(fetchUser(bob.userId));
        Group group = await("the new group", cb -> GroupApi.createGroup(first, cb));
        List<User> invited = Collections.singletonList(fetchUser(cat.userId));

        // The invited user is appended after the existing members, both on the server and in the
        // returned group.
        Group grown = await("the invite", cb -> GroupApi.inviteMembers(group, invited, cb));
        assertEquals(Arrays.asList(me.userId, bob.userId, cat.userId), store.memberIds(group.id));
        assertEquals(Arrays.asList(me.userId, bob.userId, cat.userId), memberIds(grown));

        // setGroupAlias has no callback, so the test polls the store until the new name arrives.
        // After the reload, the alias is the local nickname and the members are unchanged.
        GroupApi.setGroupAlias(grown, "Book club");
        Host.waitFor("the new name on the server", 10000, () -> "Book club".equals(store.group(group.id).name));
        reloadLocalStores();
        Group stored = GroupManager.getInstance().getGroup(group.id);
        assertEquals("Book club", stored.nickname);
        assertEquals(Arrays.asList(me.userId, bob.userId, cat.userId), memberIds(stored));
    }

    @Test
    public void addFriendsThenFetchFriendsAndGroups() throws Exception {
        TestUsers.Account me = CloudCalls.signUp("Gus");
        TestUsers.Account bob = TestUsers.peer("Bob");
        TestUsers.Account cat = TestUsers.peer("Cat");
        TestUsers.Account dan = TestUsers.peer("Dan");
        List<User> picked = Arrays.asList(fetchUser(bob.userId), fetchUser(cat.userId));

        assertTrue(await("adding friends", cb -> GroupApi.addFriends(picked, cb)));
        // The store keeps friends in the order they were added: the first picked user, then the
        // second.
        assertEquals(Arrays.asList(bob.userId, cat.userId), new ArrayList<>(store.friends(me.userId).keySet()));
        reloadLocalStores();
        // Exactly the two new friends are kept locally, and their sessions are no longer marked as
        // strangers.
        assertEquals(2, UserManager.getInstance().getUserList().size());
        assertFalse(SessionCache.getInstance().getSession(bob.userId).isStranger);

        // Dan, whom this phone has never seen, puts the user in a group from his phone.
        String groupId = asPeer(dan, "visi_create_group", new JSONObject().put("group_name", "Dan's")
                .put("members", new JSONArray().put(me.userId))).getString("group_id");
        // The list holds the friends first and then the groups. The group's creator is not a
        // friend, so he does not appear here, yet after the reload his profile is kept with his
        // nickname.
        List<Contact> contacts = await("friends and groups", cb -> GroupApi.fetchGroups(me.userId, cb));
        List<String> ids = new ArrayList<>();
        for (Contact contact : contacts) {
            ids.add(contact.id);
        }
        assertEquals(Arrays.asList(bob.userId, cat.userId, groupId), ids);
        reloadLocalStores();
        Group group = GroupManager.getInstance().getGroup(groupId);
        assertEquals("Dan's", group.nickname);
        assertEquals(Arrays.asList(dan.userId, me.userId), memberIds(group));
        assertEquals("Dan", UserManager.getInstance().getUser(dan.userId).nickname);
        assertTrue(SessionCache.getInstance().getSession(groupId).isGroup);
    }

    @Test
    public void remarkAFriendThenDeleteIt() throws Exception {
        TestUsers.Account me = CloudCalls.signUp("Hal");
        TestUsers.Account bob = TestUsers.peer("Bob");
        User friend = fetchUser(bob.userId);
        assertTrue(await("adding the friend", cb -> GroupApi.addFriend(friend, cb)));

        // updateRemark has no callback, so the test polls the store. After the reload, the remark
        // is on the local user.
        GroupApi.updateRemark(bob.userId, "Bobby");
        Host.waitFor("the remark on the server", 10000, () -> "Bobby".equals(store.remark(me.userId, bob.userId)));
        reloadLocalStores();
        assertEquals("Bobby", UserManager.getInstance().getUser(bob.userId).remark);

        // Deleting the friend removes the friendship in the store. Locally the user is kept but
        // marked as not a friend, and its session turns into a stranger's.
        assertTrue(await("deleting the friend", cb -> GroupApi.deleteFriend(friend, cb)));
        assertFalse(store.isFriend(me.userId, bob.userId));
        reloadLocalStores();
        assertFalse(UserManager.getInstance().getUser(bob.userId).isFriend);
        assertTrue(SessionCache.getInstance().getSession(bob.userId).isStranger);
    }

    @Test
    public void searchUsersByPhoneNumberAndByName() throws Exception {
        CloudCalls.signUp("Ida Search");
        TestUsers.Account bob = TestUsers.peer("Bob Search");

        // A search by phone finds exactly the peer, with its nickname, not marked as a friend.
        ApiResponse byPhone = await("the search", cb -> GroupApi.searchUsers(bob.phone, cb));
        List<User> found = JsonUtils.fromJsonList(byPhone.getData().getJSONArray("users").toString(), User.class);
        assertEquals(1, found.size());
        assertEquals(bob.userId, found.get(0).id);
        assertEquals("Bob Search", found.get(0).nickname);
        assertFalse(found.get(0).isFriend);

        // Both nicknames contain "Search", yet the lower-case query returns one user, the peer,
        // and not the searcher.
        ApiResponse byName = await("the search", cb -> GroupApi.searchUsers("search", cb));
        JSONArray others = byName.getData().getJSONArray("users");
        assertEquals(1, others.length());
        assertEquals(bob.userId, others.getJSONObject(0).getString("user_id"));
    }

    @Test
    public void uploadContactsTellsUsersFromOthersAndWhoWasInvited() throws Exception {
        TestUsers.Account me = CloudCalls.signUp("Jo");
        TestUsers.Account bob = TestUsers.peer("Bob");
        // Inviting this number first makes it the invited one in the upload below.
        assertTrue(CloudCalls.call("the invite", cb -> CloudApi.invite(me.userId, "+15550000042", cb)).success);

        // Four numbers: the peer's, the user's own, the invited one and an unknown one. The store
        // keeps all four in order, but the answer lists three, leaving out the user's own. Those
        // three are the peer (a user), the invited number (not a user, invited) and the last
        // number (not invited).
        List<String> phones = Arrays.asList(bob.fullPhone, me.fullPhone, "+15550000042", "+15550000043");
        ApiResponse answer = await("the contacts upload", cb -> GroupApi.uploadContacts(phones, cb));
        assertEquals(phones, store.addressList(me.userId));
        JSONArray users = answer.getData().getJSONArray("users");
        assertEquals(3, users.length());
        assertEquals(bob.userId, users.getJSONObject(0).getString("user_id"));
        assertTrue(users.getJSONObject(0).getBoolean("is_visi_user"));
        assertFalse(users.getJSONObject(1).getBoolean("is_visi_user"));
        assertTrue(users.getJSONObject(1).getBoolean("is_invite"));
        assertFalse(users.getJSONObject(2).getBoolean("is_invite"));
    }

    @Test
    public void pinAFriendAndAGroupAndMuteTheGroup() throws Exception {
        TestUsers.Account me = CloudCalls.signUp("Kai");
        TestUsers.Account bob = TestUsers.peer("Bob");
        User friend = fetchUser(bob.userId);
        assertTrue(await("adding the friend", cb -> GroupApi.addFriend(friend, cb)));
        Group group = await("the new group", cb -> GroupApi.createGroup(Collections.singletonList(friend), cb));

        // None of these setters takes a callback, so the test waits until the store shows all
        // three changes.
        GroupApi.setStickOnTop(friend, true);
        GroupApi.setGroupTop(group, true);
        GroupApi.setGroupMute(group, true);
        Host.waitFor("the pins and the mute on the server", 10000, () -> store.isTop(me.userId, bob.userId)
                && store.isTop(me.userId, group.id) && store.isMuted(me.userId, group.id));
        // After the reload, the friend and the group are pinned, the group is muted, and the
        // group's session reflects both.
        reloadLocalStores();
        assertTrue(UserManager.getInstance().getUser(bob.userId).isTop);
        Group stored = GroupManager.getInstance().getGroup(group.id);
        assertTrue(stored.isTop);
        assertTrue(stored.isMute);
        assertTrue(SessionCache.getInstance().getSession(group.id).isTop);
        assertTrue(SessionCache.getInstance().isMuted(group.id));
    }

    @Test
    public void fetchAStrangersProfileAndUploadTheOwnAvatar() throws Exception {
        TestUsers.Account me = CloudCalls.signUp("Lea");
        TestUsers.Account bob = TestUsers.peer("Bob");

        // Fetching a non-friend's profile keeps the user locally and gives it a stranger's
        // session.
        User stranger = await("the profile", cb -> GroupApi.fetchContact(bob.userId, cb));
        assertEquals("Bob", stranger.nickname);
        reloadLocalStores();
        assertEquals("Bob", UserManager.getInstance().getUser(bob.userId).nickname);
        assertTrue(SessionCache.getInstance().getSession(bob.userId).isStranger);

        File picked = Screens.writeJpeg(Uri.fromFile(new File(Host.dataDir(), "picked.jpg")), 400, 300);
        // compressImage returns Base64 text. The check below decodes it and compares it byte for
        // byte with what the avatar's original URL serves.
        String image = BitmapLoader.compressImage(picked.getPath());
        User avatar = await("the avatar upload", cb -> GroupApi.uploadAvatar("image/jpeg", image, cb));
        // The returned user's avatar URLs are the ones the store recorded for the device user.
        assertEquals(store.user(me.userId).avatarOrigin, avatar.avatarOrigin);
        assertEquals(store.user(me.userId).avatarThumb, avatar.avatarThumb);
        assertArrayEquals(Base64.decode(image, Base64.DEFAULT), Screens.get(avatar.avatarOrigin));
    }

    @Test
    public void theS3ConfigPointsTransfersAtTheServer() throws Exception {
        CloudCalls.signUp("Mo");

        // The refresh is asynchronous, so the test polls until the kept config is no longer
        // expired.
        TransferManager.getInstance().refreshS3Config();
        Host.waitFor("the S3 config", 10000, () -> !AccountPreferences.getS3Config().isExpired());
        S3ConfigInfo config = AccountPreferences.getS3Config();
        // The server's websocket URL turned into http. It ends with a slash, so the endpoint is
        // expected to be this URL with the last character cut off.
        String server = Host.server.url().replaceFirst("^ws", "http");
        assertEquals(server.substring(0, server.length() - 1), config.endpoint);
        // Object URLs are path-style: the server URL followed by the bucket and the key.
        assertEquals(server + config.bucket + "/key",
                S3ClientHelper.getClient(Regions.fromName(config.regionName)).getUrl(config.bucket, "key").toString());
    }
}
