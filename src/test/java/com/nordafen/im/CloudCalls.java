package com.nordafen.im;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Cloud calls as the screens make them, waited for (their callbacks come on worker threads), and
 * a peer's own calls to the backend functions.
 */
final class CloudCalls {
    private CloudCalls() {
    }

    /**
     * The device's user, signed up through the app's screens, as the main screen then finds it:
     * opening, MainFragment moves the app to the user's own message database (storage.reset()),
     * which MessageService had opened before anyone was signed in.
     */
    static TestUsers.Account signUp(String nickname) throws Exception {
        // MainFragment's storage.reset() is done here directly, so later checks read the new
        // user's database.
        TestUsers.Account me = TestUsers.signUp(nickname);
        UserCenter.getInstance().resetLocalStores();
        return me;
    }

    /** Makes a GroupApi call and returns what it handed its callback (null or false on failure). */
    static <T> T await(String what, Consumer<GroupApi.ResultCallback<T>> call) throws Exception {
        // The callback runs on a worker thread, so the list is guarded by its own lock, both where
        // it is written and where it is polled.
        final List<T> results = new ArrayList<>();
        call.accept(new GroupApi.ResultCallback<T>() {
            @Override
            public void onResult(T result) {
                synchronized (results) {
                    results.add(result);
                }
            }
        });
        Host.waitFor(what, 15000, () -> {
            synchronized (results) {
                return !results.isEmpty();
            }
        });
        // Only the first result counts. A null or false result still ends the wait, because it is
        // added to the list.
        return results.get(0);
    }

    /** A CloudCallback that keeps the response, and whether onSuccess (or onFailed) took it. */
    static final class Answer implements CloudCallback<ApiResponse> {
        /**
         * These are volatile because the callback thread writes them and the waiting thread reads
         * them. onSuccess sets success before response, so a reader that sees the response also
         * sees success.
         */
        volatile ApiResponse response;
        volatile boolean success;

        @Override
        public void onSuccess(ApiResponse response) {
            success = true;
            this.response = response;
        }

        @Override
        public void onFailed(ApiResponse response) {
            this.response = response;
        }
    }

    /** Makes a CloudApi call and returns its callback once it has been called. */
    static Answer call(String what, Consumer<CloudCallback<ApiResponse>> call) throws Exception {
        final Answer answer = new Answer();
        call.accept(answer);
        // Waits on the response, so a failure also ends the wait. A callback handed a null
        // response would time out instead.
        Host.waitFor(what, 15000, () -> answer.response != null);
        return answer;
    }

    /** A user's profile as the app fetches it (and keeps it) before showing or picking the user. */
    static User fetchUser(String userId) throws Exception {
        return await("the profile of " + userId, cb -> GroupApi.fetchUser(userId, cb));
    }

    /** A backend function called by the peer's own phone; fails unless it answers 200. */
    static JSONObject asPeer(TestUsers.Account peer, String function, JSONObject body) throws Exception {
        // Peer calls always go to the ":prod" function. The peer's user_id is put into the body
        // passed in.
        JSONObject answer = Host.server.functions().call(function + ":prod", body.put("user_id", peer.userId));
        if (answer.getInt("code") != 200) {
            throw new AssertionError(function + " refused: " + answer);
        }
        return answer;
    }

    /** The ids of the group's members, in the group's order. */
    static List<String> memberIds(Group group) {
        List<String> ids = new ArrayList<>();
        for (GroupMember member : group.getMembers()) {
            ids.add(member.id);
        }
        return ids;
    }

    /** What the message database holds: the app drops its in-memory stores and reads them again. */
    static void reloadLocalStores() {
        UserCenter.getInstance().resetLocalStores();
    }
}
