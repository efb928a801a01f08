/*
 * Keeps one process-wide access token, cached in memory and stored in a private SharedPreferences
 * file. saveAccessToken encrypts the mid, access token and refresh token, stores the expiry
 * unencrypted under keys "1" to "4", and caches the token after the commit. getAccessToken loads
 * lazily and builds a token only when both the mid and the access token decrypt to non-null.
 * clearAccessToken wipes the file and the cache. Every call reaches storage through the SDK
 * context's application context.
 */
package jp.elvivan.android.sdk.token;

import android.content.Context;
import android.content.SharedPreferences;

import jp.elvivan.android.sdk.LineSdkContextManager;
import jp.elvivan.android.sdk.encryption.LineSdkEncryption;
import jp.elvivan.android.sdk.encryption.LineSdkEncryptionFactory;
import jp.elvivan.android.sdk.model.AccessToken;

public final class TokenStore {
    
    private static TokenStore instance;
    
    private AccessToken accessToken;
    
    private TokenStore () {
    }
    
    /**
     * The second null check inside the lock stops two racing threads from each creating an
     * instance.
     */
    public static final TokenStore getInstance () {
        if (instance == null) {
            synchronized (TokenStore.class) {
                if (instance == null) {
                    instance = new TokenStore();
                }
            }
        }
        return instance;
    }
    
    private static SharedPreferences getPreferences () {
        SharedPreferences result = LineSdkContextManager.getSdkContext()
                .getApplicationContext()
                .getSharedPreferences(
                        "linesdk-2",
                        Context.MODE_PRIVATE);
        return result;
    }
    
    public final boolean saveAccessToken (final AccessToken accessToken) {
        try {
            // A null argument clears the stored token instead, and the method then reports false.
            if (accessToken != null) {
                synchronized (this) {
                    final SharedPreferences prefs = getPreferences();
                    final LineSdkEncryption encryption = LineSdkEncryptionFactory
                            .getLineSdkEncryption();
                    final Context context = LineSdkContextManager
                            .getSdkContext().getApplicationContext();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("1",
                            encryption.encrypt(context, 3455546,
                                    accessToken.mid));
                    editor.putString("2", encryption.encrypt(context,
                            3455546, accessToken.accessToken));
                    editor.putLong("3", accessToken.expire);
                    editor.putString("4", encryption.encrypt(context,
                            3455546, accessToken.refreshToken));
                    // commit writes synchronously, so the in-memory cache is updated only after
                    // the values reach storage.
                    editor.commit();
                    this.accessToken = accessToken;
                }
                return true;
            }
            else {
                clearAccessToken();
            }
        } catch (Throwable e) {
            // Any failure from encryption or storage is swallowed, and the method returns false.
            ;
        }
        return false;
    }
    
    public final AccessToken getAccessToken () {
        // A cached token skips the lock. If nothing is stored the cache stays null, so every later
        // call reads preferences again.
        if (this.accessToken == null) {
            synchronized (this) {
                if (this.accessToken == null) {
                    final SharedPreferences prefs = getPreferences();
                    final LineSdkEncryption encryption = LineSdkEncryptionFactory
                            .getLineSdkEncryption();
                    final Context context = LineSdkContextManager
                            .getSdkContext().getApplicationContext();
                    String mid = encryption.decrypt(context, 3455546,
                            prefs.getString("1", null));
                    String accessToken = null;
                    long expire = 0;
                    String refreshToken = null;
                    AccessToken token = null;
                    if (mid != null) {
                        accessToken = encryption.decrypt(context,
                                3455546, prefs.getString("2", null));
                        // A missing expiry reads as -1.
                        expire = prefs.getLong("3", -1);
                        refreshToken = encryption.decrypt(context,
                                3455546, prefs.getString("4", null));
                        // The refresh token may be null and the token is still built; a missing
                        // mid or access token yields null.
                        if (mid != null && accessToken != null) {
                            token = new AccessToken(mid, accessToken, expire,
                                    refreshToken);
                        }
                    }
                    this.accessToken = token;
                }
            }
        }
        return accessToken;
    }
    
    public final boolean clearAccessToken () {
        synchronized (this) {
            try {
                SharedPreferences.Editor editor = getPreferences().edit();
                // clear() removes every entry in the file, not just the four token keys.
                editor.clear().commit();
                accessToken = null;
            } catch (Throwable e) {
                // On failure the cached token is left unchanged.
                return false;
            }
        }
        return true;
    }
    
}
