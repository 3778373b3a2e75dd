package com.nordafen.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.nordafen.im.main.MainActivity;
import com.nordafen.im.me.account.login.LoginActivity;
import com.nordafen.im.me.account.login.LoginGuideActivity;
import com.nordafen.im.me.account.register.RegisterActivity;
import com.nordafen.im.me.account.register.RegisterProfileActivity;
import com.nordafen.im.me.account.widget.CommonEditView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Users for tests, against the stand-in server that {@link Host#start()} started (call it first,
 * in the test's {@code @Before}: each test is then a fresh install of the app on one device).
 * <ul>
 * <li>{@link #signUp(String)}: the device's own user, made as a person makes one, through the
 * app's sign-up screens; afterwards the app is signed in.</li>
 * <li>{@link #peer(String)}: someone else to talk to, made on the server only (an account, its
 * identity, its backend user and its nickname), as if on another phone. The app on this device
 * knows nothing of it until it looks it up.</li>
 * </ul>
 */
public final class TestUsers {
    /** The password every test user gets. */
    public static final String PASSWORD = "secret123";

    /**
     * Atomic and shared by every test in the JVM, so no two callers get the same phone. Numbers
     * run upward from this start value.
     */
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger(5550001);

    /** A user: who the server knows. */
    public static final class Account {
        /** The backend's user id (visi_init). */
        public final String userId;
        /** The Cognito identity id the user id is bound to (also the pipe's identity_id). */
        public final String identityId;
        /** The phone number as typed, without its country code. */
        public final String phone;
        /** The phone number with its country code, e.g. "+545550001": the account's alias. */
        public final String fullPhone;
        public final String nickname;
        public final String password;

        /**
         * The password is always PASSWORD, so the server side and signIn agree without passing it
         * around.
         */
        Account(String userId, String identityId, String phone, String fullPhone, String nickname) {
            this.userId = userId;
            this.identityId = identityId;
            this.phone = phone;
            this.fullPhone = fullPhone;
            this.nickname = nickname;
            this.password = PASSWORD;
        }

        @Override
        public String toString() {
            return nickname + " (" + userId + ", " + fullPhone + ")";
        }
    }

    private TestUsers() {
    }

    /** A phone number no test user has had yet in this test JVM. */
    public static String newPhone() {
        // getAndIncrement hands out the value before the increment: the first call gives
        // "5550001", the next "5550002".
        return Integer.toString(NEXT_PHONE.getAndIncrement());
    }

    /**
     * Signs a new user up through the screens: RegisterActivity (phone, password, then the code the
     * server sent), then RegisterProfileActivity (the nickname). Returns once the profile is saved
     * and the app has moved on to LoginGuideActivity (not launched here). Afterwards
     * UserCenter.hasCredentials() holds, and the user id and identity id are stored.
     */
    public static Account signUp(String nickname) throws Exception {
        // A fresh phone each time, so a sign-up never meets an account an earlier test made in
        // this JVM.
        String phone = newPhone();
        ActivityController<RegisterProfileActivity> profile = register(phone);
        // Built from the device's default country. register() reads the code the sign-up screen
        // shows, so the two agree while that screen keeps the default.
        String fullPhone = CountryCodeHelper.getDefaultCountry(RuntimeEnvironment.getApplication()).code + phone;

        RegisterProfileActivity profileScreen = profile.get();
        type(profileScreen, R.id.nickNameView, nickname);
        Host.click(profileScreen, R.id.submit);
        // The guide's intent is only recorded once the profile screen has moved on, so it is read
        // after this wait.
        Host.waitFor("the profile to be saved", 15000, finishing(profileScreen));
        Intent next = shadowOf(profileScreen).getNextStartedActivity();
        if (next == null || !LoginGuideActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the profile step did not go on to the guide: " + next);
        }
        // Closed only after its next started activity has been read from its shadow.
        close(profile);

        // Read after the profile step, when the user id and the identity id (getUserKey) are
        // stored.
        UserCenter center = UserCenter.getInstance();
        return new Account(center.getUserId(), center.getUserKey(), phone, fullPhone, nickname);
    }

    /**
     * Sign-up's first step through RegisterActivity: the phone, the password, then the code the
     * server sent; returns the first-login profile screen that follows (signed in, no nickname yet).
     */
    public static ActivityController<RegisterProfileActivity> register(String phone) throws Exception {
        // Each call launches a new RegisterActivity of its own.
        ActivityController<RegisterActivity> register = Host.launch(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        final RegisterActivity signUp = register.get();
        type(signUp, R.id.phoneView, phone);
        type(signUp, R.id.passwordView, PASSWORD);
        Host.click(signUp, R.id.next);
        // The code field appears only after the first Next, and the server is asked for a code
        // then.
        Host.waitFor("the code step", 10000, onScreen(signUp, R.id.vertifyView));

        // The code is looked up under the number the screen sent, with the screen's own country
        // code in front.
        type(signUp, R.id.vertifyView, Host.server.signIn().lastCode(signUp.getCountryCode().code + phone));
        Host.click(signUp, R.id.next);
        Host.waitFor("sign-up to finish", 15000, finishing(signUp));
        // Followed before closing, while the sign-up screen's shadow still holds the started
        // intent.
        ActivityController<RegisterProfileActivity> profile = Host.follow(signUp, RegisterProfileActivity.class);
        // Only the sign-up screen is closed here. The caller owns the returned profile controller
        // and must close it.
        close(register);
        return profile;
    }

    /**
     * A peer made on the server only, as its own phone would make it: a confirmed user pool account
     * (a phone with this device's default country code, and {@link #PASSWORD}, so a test may sign
     * in as it with {@link #signIn}), its identity, its backend user (visi_get_account_name and
     * visi_init over the server's HTTP, as the app calls them) and its nickname in its "user_info"
     * dataset. The sign-in state is driven in-process (SignInState.handle). Nothing on this device
     * changes. Its identityId is what a test connects to the pipe with to act as the peer.
     */
    public static Account peer(String nickname) throws Exception {
        String phone = newPhone();
        CountryCodeItem country = CountryCodeHelper.getDefaultCountry(RuntimeEnvironment.getApplication());
        String fullPhone = country.code + phone;
        // The user pool account is made under the name the backend gives for the phone, not under
        // the phone itself.
        String username = call("lambda/visi_get_account_name", new JSONObject().put("phone_number", fullPhone))
                .getString("account_name");
        cognito("signUp", new JSONObject().put("username", username).put("password", PASSWORD)
                .put("attributes", new JSONObject().put("phone_number", fullPhone)));
        cognito("confirmSignUp", new JSONObject().put("username", username)
                .put("code", Host.server.signIn().lastCode(username)).put("forceAliasCreation", true));
        // Signs in by fullPhone, which only works once the confirmation above has made the alias.
        JSONObject tokens = cognito("initiateAuth", new JSONObject().put("username", fullPhone).put("password", PASSWORD));
        // The identity can only be had with the idToken from the sign-in, so these steps keep this
        // order.
        String identityId = cognito("identity", new JSONObject().put("IdentityPoolId", "us-east-1:peers")
                .put("Logins", new JSONObject().put("cognito-idp.us-east-1.amazonaws.com/peers", tokens.getString("idToken"))))
                .getString("IdentityId");
        String userId = call("lambda/visi_init", new JSONObject().put("identity_id", identityId)
                .put("phone_number", fullPhone).put("nation_code", country.code.substring(1))).getString("user_id");
        // syncCount 0 writes the nickname as a record the dataset has not held before.
        cognito("updateRecords", new JSONObject().put("identityId", identityId).put("datasetName", "user_info")
                .put("records", new JSONArray().put(new JSONObject().put("key", "nickname").put("value", nickname)
                        .put("syncCount", 0))));
        return new Account(userId, identityId, phone, fullPhone, nickname);
    }

    /**
     * Signs in through LoginActivity with a phone (as typed, the default country code in front) and
     * a password; returns once the screen has finished on success.
     */
    public static void signIn(String phone, String password) throws Exception {
        // Launches a new LoginActivity for each call and closes it again before returning.
        ActivityController<LoginActivity> login = Host.launch(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login.get(), R.id.phoneView, phone);
        type(login.get(), R.id.passwordView, password);
        Host.click(login.get(), R.id.next);
        // A refused sign-in leaves the screen open, so it shows up as this wait failing after 15
        // s.
        Host.waitFor("sign-in to finish", 15000, finishing(login.get()));
        close(login);
    }

    /**
     * On the launcher's main screen (just launched, no one signed in): lets the intro play, taps
     * Log in on its menu and returns the sign-in screen that opens.
     */
    public static ActivityController<LoginActivity> openSignIn(ActivityController<MainActivity> main) throws Exception {
        // Services the launch started run first, before the intro is played.
        Host.runStartedServices();
        Host.playMedia(main.get().getWindow().getDecorView(), 500);
        // The menu's Log in shows only once the intro has played.
        Host.waitFor("the menu", 10000, onScreen(main.get(), R.id.login));
        Host.click(main.get(), R.id.login);
        return Host.follow(main.get(), LoginActivity.class);
    }

    /** Types into a CommonEditView (phone, password, code, nickname fields) on screen. */
    public static void type(Activity activity, int commonEditViewId, String text) {
        // Host.shown fails unless the field is on screen. The text goes into the inner EditText
        // with id content, not into the CommonEditView.
        CommonEditView field = Host.shown(activity, commonEditViewId);
        ((EditText) field.findViewById(R.id.content)).setText(text);
    }

    /** The tip a CommonEditView on screen shows under its field ("" for none). */
    public static String tip(Activity activity, int commonEditViewId) {
        CommonEditView field = Host.shown(activity, commonEditViewId);
        return CommonEditView.getTipView(field).getText().toString();
    }

    /** Pauses, stops and destroys a screen that finished, as the device does. */
    public static void close(ActivityController<? extends Activity> controller) {
        // A screen is paused, stopped and destroyed in that order. The short idle lets work that
        // destroy posted run before the next step.
        controller.pause().stop().destroy();
        Host.idle(50);
    }

    /** For Host.waitFor: the screen has finished (it called finish()). */
    public static Callable<Boolean> finishing(final Activity activity) {
        // Polled by Host.waitFor. It reads the screen's state on every poll rather than once.
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /** For Host.waitFor: a view with that id is on screen. */
    public static Callable<Boolean> onScreen(final Activity activity, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isShown(activity, id);
            }
        };
    }

    /** Whether a view with that id is on screen. */
    public static boolean isShown(Activity activity, int id) {
        // Host.shown signals a missing view with an AssertionError, turned into false here. Any
        // other error still propagates.
        try {
            Host.shown(activity, id);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /**
     * The sign-in handler reports a refusal as a body with "__type" rather than by throwing. Such
     * a body fails here with the operation's name.
     */
    private static JSONObject cognito(String operation, JSONObject body) throws Exception {
        JSONObject answer = Host.server.signIn().handle(operation, body);
        if (answer.has("__type")) {
            throw new AssertionError(operation + " refused: " + answer);
        }
        return answer;
    }

    /** POSTs one JSON body to the stand-in server; fails unless it answers code 200. */
    private static JSONObject call(String path, JSONObject body) throws Exception {
        String base = Host.server.url().replaceFirst("^ws", "http");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // For a status of 400 or more, getInputStream throws, so the body is read from the error
        // stream.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        JSONObject answer = new JSONObject(bytes.toString("UTF-8"));
        // Success is the body's "code" field, not the HTTP status. A body without it gives 0 and
        // fails too.
        if (answer.optInt("code") != 200) {
            throw new AssertionError(path + " refused: " + answer);
        }
        return answer;
    }
}
