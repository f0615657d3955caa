// Stand-in for Google Play services (not served), not real auth: hands out a token per device
// "com.google" account and scope; accounts in NEEDS_CONSENT (a test hook) must first be granted.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GoogleAuthUtil {

    /** Test hook: names of accounts whose user has not yet granted access. Remove a name to grant. */
    public static final Set<String> NEEDS_CONSENT = ConcurrentHashMap.newKeySet();

    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    /**
     * This runs on any thread without network, whereas the Play services method throws
     * IllegalStateException when called on the main thread.
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            if (account.name.equals(accountName)) {
                if (NEEDS_CONSENT.contains(accountName)) {
                    Intent consent = new Intent("com.google.android.gms.auth.GRANT_ACCESS")
                            .putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName).putExtra("scope", scope);
                    throw new UserRecoverableAuthException("NeedPermission", consent);
                }
                return tokens.computeIfAbsent(accountName + " " + scope, k -> UUID.randomUUID().toString());
            }
        }
        throw new GoogleAuthException("BadUsername");
    }

    public static void invalidateToken(Context context, String token) {
        tokens.values().remove(token);
    }
}
