// Stand-in for the sign-in services, which can't be had: the state of Amazon Cognito (user pool
// accounts, confirmation codes, tokens, federated identities, sync datasets) and of Facebook's
// login, behind the stand-in server's POST /cognito/<operation>.
package standin;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The operations the sign-in stand-ins call, one JSON object in and one out. A refused call answers
 * {@code {"__type": "<the service's exception name>", "message": "..."}}, as the services do.
 * <ul>
 * <li>User pool: {@code signUp}, {@code confirmSignUp}, {@code resendConfirmationCode},
 * {@code initiateAuth}, {@code refreshSession}, {@code forgotPassword},
 * {@code confirmForgotPassword}, {@code updateAttributes}, {@code deleteAttributes}. An account
 * signs in by its username or, once confirmed, by its phone number or preferred_username.</li>
 * <li>Identity, in the Cognito Identity service's own JSON (the SDK's credentials provider posts
 * to {@code cognito/identity}): GetId ({@code IdentityPoolId}, {@code Logins}) and
 * GetCredentialsForIdentity ({@code IdentityId}, {@code Logins}). One identity id
 * ("us-east-1:&lt;uuid&gt;") per signed-in user; without logins, an unauthenticated one.</li>
 * <li>Sync: {@code listRecords} and {@code updateRecords} of an identity's dataset. Every record
 * carries the sync count it was written at; an update based on an older count than the record's
 * is refused (ResourceConflictException), so the client merges and the last writer wins. The
 * values are the store's {@link Store#dataset} maps.</li>
 * <li>Facebook: {@code facebookLogin} answers for the stand-in Facebook account (a user id, a
 * name and a new access token); {@code facebookRefresh} renews a token.</li>
 * </ul>
 * Confirmation codes are random, six digits, one per sign-up or reset, and live 24 hours;
 * tokens live one hour. Tests read a code with {@link #lastCode(String)}.
 */
public class SignInState {
    static final long CODE_LIFETIME_MS = 24L * 3600 * 1000;
    static final long TOKEN_LIFETIME_MS = 3600L * 1000;

    /** The login key of the pool's id tokens starts so; Facebook's is its graph host. */
    static final String USER_POOL_LOGIN_PREFIX = "cognito-idp.";
    static final String FACEBOOK_LOGIN = "graph.facebook.com";

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Confirmed phone numbers and preferred usernames → username. */
    private final Map<String, String> aliases = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    /** Identity id → the principal it belongs to ("pool:<username>", "facebook:<id>"), or null. */
    private final Map<String, String> identities = new HashMap<>();
    private final Map<String, String> identityByPrincipal = new HashMap<>();
    /** "<identity>/<dataset>" → the sync counts of the dataset and its records. */
    private final Map<String, SyncCounts> syncCounts = new HashMap<>();
    private String facebookUserId;

    /** A user pool account. */
    static class Account {
        final String username;
        String password;
        final Map<String, String> attributes = new LinkedHashMap<>();
        boolean confirmed;
        String code;
        long codeIssued;

        Account(String username) {
            this.username = username;
        }
    }

    /** An issued token: its kind ("id", "access", "refresh", "facebook"), whom it names, its end. */
    static class Token {
        final String kind;
        final String subject;
        final long expires;

        Token(String kind, String subject, long expires) {
            this.kind = kind;
            this.subject = subject;
            this.expires = expires;
        }
    }

    static class SyncCounts {
        long dataset;
        final Map<String, Long> records = new HashMap<>();
        final Map<String, Long> modified = new HashMap<>();
    }

    /** A refusal, answered as the service's exception. */
    static class Refused extends Exception {
        final String type;

        Refused(String type, String message) {
            super(message);
            this.type = type;
        }
    }

    public SignInState(Store store) {
        this.store = store;
        // The sign-in clients' credentials cache needs the device's keystore, which the host lacks.
        DeviceKeyStore.install();
    }

    public synchronized JSONObject handle(String op, JSONObject body) throws JSONException {
        // The identity client posts to ".../cognito/identity/".
        String operation = op.replaceAll("^/+|/+$", "");
        try {
            switch (operation) {
                case "signUp": return signUp(body);
                case "confirmSignUp": return confirmSignUp(body);
                case "resendConfirmationCode": return resendConfirmationCode(body);
                case "initiateAuth": return initiateAuth(body);
                case "refreshSession": return refreshSession(body);
                case "forgotPassword": return forgotPassword(body);
                case "confirmForgotPassword": return confirmForgotPassword(body);
                case "updateAttributes": return updateAttributes(body);
                case "deleteAttributes": return deleteAttributes(body);
                case "identity": return body.has("IdentityPoolId") ? getId(body) : getCredentialsForIdentity(body);
                case "listRecords": return listRecords(body);
                case "updateRecords": return updateRecords(body);
                case "facebookLogin": return facebookLogin();
                case "facebookRefresh": return facebookRefresh(body);
                default: throw new Refused("UnknownOperationException", "no operation " + operation);
            }
        } catch (Refused e) {
            return new JSONObject().put("__type", e.type).put("message", e.getMessage());
        }
    }

    /**
     * The confirmation code last issued to an account, by username, preferred name or phone number
     * (also one not confirmed yet); null when none is pending.
     */
    public synchronized String lastCode(String user) {
        Account account = find(user);
        return account == null ? null : account.code;
    }

    /** The identity id of a user pool account, or null while it has never been federated. */
    public synchronized String identityId(String user) {
        Account account = find(user);
        return account == null ? null : identityByPrincipal.get("pool:" + account.username);
    }

    // ---- user pool

    private JSONObject signUp(JSONObject body) throws Refused, JSONException {
        String username = body.getString("username");
        if (accounts.containsKey(username)) {
            throw new Refused("UsernameExistsException", "User already exists");
        }
        Account account = new Account(username);
        JSONObject attributes = body.optJSONObject("attributes");
        if (attributes != null) {
            for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
                String name = keys.next();
                account.attributes.put(name, attributes.getString(name));
            }
        }
        String phone = account.attributes.get("phone_number");
        if (phone != null && !phone.matches("\\+[0-9]{4,15}")) {
            throw new Refused("InvalidParameterException", "Invalid phone number format.");
        }
        // The password is stored as given, with no password policy check, unlike a Cognito user
        // pool, which refuses a password that breaks its policy with InvalidPasswordException.
        account.password = body.getString("password");
        accounts.put(username, account);
        return new JSONObject().put("userConfirmed", false).put("userSub", UUID.randomUUID().toString())
                .put("codeDeliveryDetails", issueCode(account));
    }

    private JSONObject confirmSignUp(JSONObject body) throws Refused, JSONException {
        Account account = need(body.getString("username"));
        if (account.confirmed) {
            throw new Refused("NotAuthorizedException", "User cannot be confirmed. Current status is CONFIRMED");
        }
        checkCode(account, body.optString("code"));
        account.confirmed = true;
        String phone = account.attributes.get("phone_number");
        if (phone != null && (!aliases.containsKey(phone) || body.optBoolean("forceAliasCreation"))) {
            // With forced alias creation the phone number moves to this account.
            aliases.put(phone, account.username);
            account.attributes.put("phone_number_verified", "true");
        }
        return new JSONObject();
    }

    private JSONObject resendConfirmationCode(JSONObject body) throws Refused, JSONException {
        Account account = need(body.getString("username"));
        if (account.confirmed) {
            throw new Refused("InvalidParameterException", "User is already confirmed.");
        }
        return new JSONObject().put("codeDeliveryDetails", issueCode(account));
    }

    private JSONObject initiateAuth(JSONObject body) throws Refused, JSONException {
        Account account = need(body.getString("username"));
        if (!account.password.equals(body.optString("password"))) {
            throw new Refused("NotAuthorizedException", "Incorrect username or password.");
        }
        if (!account.confirmed) {
            throw new Refused("UserNotConfirmedException", "User is not confirmed.");
        }
        // The refresh token made here never expires, whereas a Cognito user pool's refresh tokens
        // end after the app client's refresh token validity.
        return issueTokens(account.username, newToken("refresh", account.username, Long.MAX_VALUE));
    }

    private JSONObject refreshSession(JSONObject body) throws Refused, JSONException {
        String refreshToken = body.getString("refreshToken");
        Token token = tokens.get(refreshToken);
        if (token == null || !token.kind.equals("refresh") || !accounts.containsKey(token.subject)) {
            throw new Refused("NotAuthorizedException", "Invalid Refresh Token");
        }
        return issueTokens(token.subject, refreshToken);
    }

    private JSONObject forgotPassword(JSONObject body) throws Refused, JSONException {
        Account account = need(body.getString("username"));
        if (!account.confirmed || account.attributes.get("phone_number") == null) {
            throw new Refused("InvalidParameterException",
                    "Cannot reset password for the user as there is no registered/verified email or phone_number");
        }
        return new JSONObject().put("codeDeliveryDetails", issueCode(account));
    }

    private JSONObject confirmForgotPassword(JSONObject body) throws Refused, JSONException {
        Account account = need(body.getString("username"));
        checkCode(account, body.optString("code"));
        account.password = body.getString("password");
        return new JSONObject();
    }

    private JSONObject updateAttributes(JSONObject body) throws Refused, JSONException {
        Account account = signedIn(body.getString("accessToken"));
        JSONObject attributes = body.getJSONObject("attributes");
        String preferred = attributes.optString("preferred_username", null);
        if (preferred != null) {
            String owner = aliases.get(preferred);
            if ((owner != null && !owner.equals(account.username)) || (accounts.containsKey(preferred)
                    && !preferred.equals(account.username))) {
                throw new Refused("AliasExistsException", "An account with the given preferred_username already exists.");
            }
            aliases.remove(account.attributes.get("preferred_username"));
            aliases.put(preferred, account.username);
        }
        for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
            String name = keys.next();
            account.attributes.put(name, attributes.getString(name));
        }
        return new JSONObject().put("codeDeliveryDetailsList", new JSONArray());
    }

    private JSONObject deleteAttributes(JSONObject body) throws Refused, JSONException {
        Account account = signedIn(body.getString("accessToken"));
        JSONArray names = body.getJSONArray("names");
        for (int i = 0; i < names.length(); i++) {
            String value = account.attributes.remove(names.getString(i));
            if (names.getString(i).equals("preferred_username") && value != null) {
                aliases.remove(value);
            }
        }
        return new JSONObject();
    }

    private Account resolve(String user) {
        Account account = accounts.get(user);
        if (account == null && aliases.containsKey(user)) {
            account = accounts.get(aliases.get(user));
        }
        return account;
    }

    /** The account by username or alias, else the one signed up last with that phone number. */
    private Account find(String user) {
        Account found = resolve(user);
        if (found == null) {
            for (Account account : accounts.values()) {
                if (user.equals(account.attributes.get("phone_number"))) {
                    found = account;
                }
            }
        }
        return found;
    }

    private Account need(String user) throws Refused {
        Account account = resolve(user);
        if (account == null) {
            throw new Refused("UserNotFoundException", "User does not exist.");
        }
        return account;
    }

    private Account signedIn(String accessToken) throws Refused {
        Token token = tokens.get(accessToken);
        if (token == null || !token.kind.equals("access") || token.expires < System.currentTimeMillis()) {
            throw new Refused("NotAuthorizedException", "Access Token has expired");
        }
        return need(token.subject);
    }

    private JSONObject issueCode(Account account) throws JSONException {
        account.code = String.format("%06d", random.nextInt(1000000));
        account.codeIssued = System.currentTimeMillis();
        String phone = account.attributes.get("phone_number");
        String destination = phone == null ? "" : "+******" + phone.substring(Math.max(0, phone.length() - 4));
        return new JSONObject().put("destination", destination).put("deliveryMedium", "SMS")
                .put("attributeName", "phone_number");
    }

    private void checkCode(Account account, String code) throws Refused {
        if (account.code == null || !account.code.equals(code)) {
            throw new Refused("CodeMismatchException", "Invalid verification code provided, please try again.");
        }
        if (System.currentTimeMillis() - account.codeIssued > CODE_LIFETIME_MS) {
            throw new Refused("ExpiredCodeException", "Invalid code provided, please request a code again.");
        }
        // A code is good for one use.
        account.code = null;
    }

    private JSONObject issueTokens(String username, String refreshToken) throws JSONException {
        long expires = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        return new JSONObject().put("username", username)
                .put("idToken", newToken("id", username, expires))
                .put("accessToken", newToken("access", username, expires))
                .put("refreshToken", refreshToken)
                .put("expiresIn", TOKEN_LIFETIME_MS / 1000);
    }

    /**
     * Tokens here are the kind, a dot and 48 hex digits, known only through this class's map,
     * while Cognito's id and access tokens are signed JWTs a client can decode and verify.
     */
    private String newToken(String kind, String subject, long expires) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder(kind).append('.');
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), new Token(kind, subject, expires));
        return token.toString();
    }

    // ---- identity

    private JSONObject getId(JSONObject body) throws Refused, JSONException {
        // Any IdentityPoolId is accepted and only its part before the colon is used, as the region
        // of the new identity id, whereas Cognito refuses a pool that does not exist with
        // ResourceNotFoundException.
        String principal = principal(body.optJSONObject("Logins"));
        String identityId = principal == null ? null : identityByPrincipal.get(principal);
        if (identityId == null) {
            identityId = newIdentity(body.getString("IdentityPoolId"), principal);
        }
        return new JSONObject().put("IdentityId", identityId);
    }

    private JSONObject getCredentialsForIdentity(JSONObject body) throws Refused, JSONException {
        String identityId = body.optString("IdentityId");
        if (!identities.containsKey(identityId)) {
            throw new Refused("ResourceNotFoundException", "Identity '" + identityId + "' not found.");
        }
        String principal = principal(body.optJSONObject("Logins"));
        String owner = identities.get(identityId);
        if (principal == null ? owner != null : owner != null && !owner.equals(principal)) {
            throw new Refused("NotAuthorizedException",
                    "Logins don't match. Please include at least one valid login for this identity or identity pool.");
        }
        if (principal != null && owner == null) {
            // An unauthenticated identity signing in joins the user's identity, or becomes it.
            String existing = identityByPrincipal.get(principal);
            if (existing != null) {
                identities.remove(identityId);
                identityId = existing;
            } else {
                identities.put(identityId, principal);
                identityByPrincipal.put(principal, identityId);
            }
        }
        // These credentials are random text that no AWS service accepts, whereas Cognito answers
        // temporary AWS credentials issued for the identity pool's role.
        JSONObject credentials = new JSONObject()
                .put("AccessKeyId", "ASIA" + randomText(16).toUpperCase())
                .put("SecretKey", randomText(40))
                .put("SessionToken", randomText(64))
                .put("Expiration", (System.currentTimeMillis() + TOKEN_LIFETIME_MS) / 1000.0);
        return new JSONObject().put("IdentityId", identityId).put("Credentials", credentials);
    }

    /** The principal the logins name, null for none; a login that is not valid is refused. */
    private String principal(JSONObject logins) throws Refused, JSONException {
        String principal = null;
        if (logins == null) {
            return null;
        }
        for (Iterator<String> keys = logins.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Token token = tokens.get(logins.optString(key));
            // Any login key that begins with the prefix counts as this user pool, whatever region
            // or pool id follows, whereas Cognito accepts only the login providers configured on
            // the identity pool.
            boolean pool = key.startsWith(USER_POOL_LOGIN_PREFIX);
            if (token == null || token.expires < System.currentTimeMillis()
                    || !token.kind.equals(pool ? "id" : key.equals(FACEBOOK_LOGIN) ? "facebook" : "none")) {
                throw new Refused("NotAuthorizedException", "Invalid login token. Token is not valid for " + key + ".");
            }
            principal = (pool ? "pool:" : "facebook:") + token.subject;
        }
        return principal;
    }

    private String newIdentity(String poolId, String principal) {
        String region = poolId.contains(":") ? poolId.substring(0, poolId.indexOf(':')) : "us-east-1";
        String identityId = region + ":" + UUID.randomUUID();
        identities.put(identityId, principal);
        if (principal != null) {
            identityByPrincipal.put(principal, identityId);
        }
        return identityId;
    }

    private String randomText(int length) {
        String alphabet = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return text.toString();
    }

    // ---- sync datasets

    private JSONObject listRecords(JSONObject body) throws Refused, JSONException {
        String identityId = body.getString("identityId");
        String name = body.getString("datasetName");
        knownIdentity(identityId);
        long since = body.optLong("lastSyncCount");
        SyncCounts counts = counts(identityId, name);
        Map<String, String> values = store.dataset(identityId, name);
        JSONArray records = new JSONArray();
        for (Map.Entry<String, Long> record : counts.records.entrySet()) {
            if (record.getValue() > since) {
                records.put(record(record.getKey(), values.get(record.getKey()), record.getValue(),
                        counts.modified.get(record.getKey())));
            }
        }
        return new JSONObject().put("syncCount", counts.dataset).put("records", records);
    }

    private JSONObject updateRecords(JSONObject body) throws Refused, JSONException {
        String identityId = body.getString("identityId");
        String name = body.getString("datasetName");
        knownIdentity(identityId);
        // No sync session token is asked for here, while Cognito Sync's UpdateRecords requires the
        // SyncSessionToken that ListRecords returned.
        SyncCounts counts = counts(identityId, name);
        JSONArray changes = body.getJSONArray("records");
        for (int i = 0; i < changes.length(); i++) {
            JSONObject change = changes.getJSONObject(i);
            Long current = counts.records.get(change.getString("key"));
            if (current != null && current > change.optLong("syncCount")) {
                throw new Refused("ResourceConflictException", "Current SyncCount for: " + change.getString("key")
                        + " is: " + current + " not: " + change.optLong("syncCount"));
            }
        }
        Map<String, String> values = store.dataset(identityId, name);
        JSONArray written = new JSONArray();
        if (changes.length() > 0) {
            counts.dataset++;
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < changes.length(); i++) {
            JSONObject change = changes.getJSONObject(i);
            String key = change.getString("key");
            String value = change.isNull("value") ? null : change.getString("value");
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
            counts.records.put(key, counts.dataset);
            counts.modified.put(key, now);
            written.put(record(key, value, counts.dataset, now));
        }
        return new JSONObject().put("syncCount", counts.dataset).put("records", written);
    }

    private void knownIdentity(String identityId) throws Refused {
        if (!identities.containsKey(identityId)) {
            throw new Refused("ResourceNotFoundException", "Identity '" + identityId + "' not found.");
        }
    }

    private SyncCounts counts(String identityId, String name) {
        SyncCounts counts = syncCounts.get(identityId + "/" + name);
        if (counts == null) {
            counts = new SyncCounts();
            syncCounts.put(identityId + "/" + name, counts);
        }
        return counts;
    }

    private static JSONObject record(String key, String value, long syncCount, Long modified) throws JSONException {
        return new JSONObject().put("key", key).put("value", value == null ? JSONObject.NULL : value)
                .put("syncCount", syncCount).put("lastModified", modified == null ? 0 : modified);
    }

    // ---- Facebook

    private JSONObject facebookLogin() throws JSONException {
        if (facebookUserId == null) {
            facebookUserId = "10" + String.format("%013d", Math.abs(random.nextLong()) % 10000000000000L);
        }
        long expires = System.currentTimeMillis() + 60L * 24 * 3600 * 1000;
        return new JSONObject().put("userId", facebookUserId).put("name", "Stand-in Facebook User")
                .put("token", newToken("facebook", facebookUserId, expires));
    }

    private JSONObject facebookRefresh(JSONObject body) throws Refused, JSONException {
        Token token = tokens.get(body.optString("token"));
        if (token == null || !token.kind.equals("facebook") || token.expires < System.currentTimeMillis()) {
            throw new Refused("OAuthException", "Error validating access token.");
        }
        long expires = System.currentTimeMillis() + 60L * 24 * 3600 * 1000;
        return new JSONObject().put("userId", token.subject)
                .put("token", newToken("facebook", token.subject, expires));
    }
}
