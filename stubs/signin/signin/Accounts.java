// Stand-in helper for the sign-in SDK stand-ins in stubs/signin, written for this app; not part of any real SDK.
package signin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The accounts behind the tokens that the Google and Facebook sign-in screens issued. The stand-ins
 * register a token when a sign-in result brings it back; the Graph "me" request and FirebaseAuth look
 * the account up by token, and a revoked or never-issued token finds none. An account is known by
 * its provider and e-mail, which also give its stable id.
 */
public final class Accounts {
    public static final String GOOGLE = "google.com";
    public static final String FACEBOOK = "facebook.com";

    public static final class Account {
        public final String provider, id, email, displayName;

        Account(String provider, String email, String displayName) {
            this.provider = provider;
            this.id = UUID.nameUUIDFromBytes((provider + ":" + email).getBytes(StandardCharsets.UTF_8)).toString();
            this.email = email;
            this.displayName = displayName;
        }
    }

    private static final Map<String, Account> byToken = new HashMap<>();

    private Accounts() {}

    public static synchronized Account issue(String provider, String token, String email, String displayName) {
        Account account = new Account(provider, email, displayName);
        byToken.put(token, account);
        return account;
    }

    /** The account that the token was issued to, or null. */
    public static synchronized Account of(String token) {
        return byToken.get(token);
    }

    public static synchronized void revoke(String token) {
        byToken.remove(token);
    }
}
