/*
 * Keeps the logged-in user's id, profile fields and login flag in one private SharedPreferences
 * file and reads them back. getHeaders builds the request headers from the same values. Each
 * getter falls back to an empty string or false when its key was never written. Each setter writes
 * with apply, so the new value is readable at once while the disk write happens in the background.
 */
package co.lorrefen.study.trend1.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in user's id, profile and login status, kept in SharedPreferences.
 */
public class AppManager {
    /**
     * Every AppManager opens this same file by name, so separate instances read and write the same
     * values.
     */
    private static final String PREFERENCES_NAME = "AppManager";
    private static final String USER_ID = "userId";
    private static final String PROFILE_NAME = "profileName";
    private static final String PROFILE_EMAIL = "profileEmail";
    private static final String PROFILE_MOBILE = "profileMobile";
    private static final String LOGIN_STATUS = "loginStatus";

    private SharedPreferences preferences;

    public AppManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on each call rather than caching one, which is harmless because the
     * preferences object for a name is shared within the process.
     */
    public static AppManager getInstance(Context context) {
        return new AppManager(context);
    }

    /**
     * The headers each request sends: the user id while logged in.
     */
    public static Map<String, String> getHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        AppManager appManager = getInstance(context);
        // While logged out the map stays empty, so no userId header is sent. While logged in with
        // no id stored, the header value is an empty string.
        if (appManager.isLoginStatus()) {
            headers.put("userId", appManager.getUserId());
        }
        return headers;
    }

    public String getUserId() {
        return preferences.getString(USER_ID, "");
    }

    public void setUserId(String userId) {
        preferences.edit().putString(USER_ID, userId).apply();
    }

    public String getProfileName() {
        return preferences.getString(PROFILE_NAME, "");
    }

    public void setProfileName(String profileName) {
        preferences.edit().putString(PROFILE_NAME, profileName).apply();
    }

    public String getProfileEmail() {
        return preferences.getString(PROFILE_EMAIL, "");
    }

    public void setProfileEmail(String profileEmail) {
        preferences.edit().putString(PROFILE_EMAIL, profileEmail).apply();
    }

    public String getProfileMobile() {
        return preferences.getString(PROFILE_MOBILE, "");
    }

    public void setProfileMobile(String profileMobile) {
        preferences.edit().putString(PROFILE_MOBILE, profileMobile).apply();
    }

    /**
     * False until setLoginStatus(true) has been called, so a fresh install reads as logged out.
     */
    public boolean isLoginStatus() {
        return preferences.getBoolean(LOGIN_STATUS, false);
    }

    public void setLoginStatus(boolean loginStatus) {
        preferences.edit().putBoolean(LOGIN_STATUS, loginStatus).apply();
    }
}
