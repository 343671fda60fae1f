/*
 * Application that loads a phone ID and a user name from private preferences at start. The first
 * time, it derives both from device identifiers and stores them, so later starts reuse them.
 */
package cn.solrelin.game.whatdiffhd;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class MyApp extends Application {
    public static final String PREFER_FILE = "transandroid.scr";
    public static final String PREFER_TAG_PHONE_ID = "phoneid";
    public static final String PREFER_TAG_USER_NAME = "user_name";
    public String gPhoneID;
    public String gUserName;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences pref = getApplicationContext().getSharedPreferences(
                PREFER_FILE, Context.MODE_PRIVATE);
        gPhoneID = pref.getString(PREFER_TAG_PHONE_ID, "phoneid");
        gUserName = pref.getString(PREFER_TAG_USER_NAME, "user");
        // The default "phoneid" means nothing was stored yet; once a UUID is saved, this branch is
        // skipped.
        if (gPhoneID.equals("phoneid")) {
            TelephonyManager tm = (TelephonyManager) this
                    .getBaseContext().getSystemService(
                            Context.TELEPHONY_SERVICE);

            // Concatenating with "" turns a null identifier into the string "null", so hashCode
            // below never meets null.
            final String tmDevice = "" + tm.getDeviceId();
            final String tmSerial = "" + tm.getSimSerialNumber();
            final String androidId = ""
                    + Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);

            // The high 64 bits come from the Android ID hash; the low 64 bits are the device ID
            // hash shifted into the top half, ORed with the SIM serial hash.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice
                    .hashCode() << 32) | tmSerial.hashCode());
            gPhoneID = deviceUuid.toString();
            gUserName = tmDevice;

            SharedPreferences.Editor edit = pref.edit();
            edit.putString(PREFER_TAG_PHONE_ID, gPhoneID);
            edit.putString(PREFER_TAG_USER_NAME, gUserName);
            // commit writes synchronously, so the values are on disk before onCreate returns.
            edit.commit();
        }
    }
}
