package stubs;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * The device's id: Robolectric's device has no ANDROID_ID until one is put, so this shadow of
 * Settings.Secure (registered in robolectric.properties) gives the device one from its start,
 * before the app's first read. A value put later is answered instead.
 */
@Implements(Settings.Secure.class)
public class DeviceId extends ShadowSettings.ShadowSecure {
    public static final String ANDROID_ID = "5f3a9c0e7b2d4a61";

    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        return getStringForUser(resolver, name, 0);
    }

    @Implementation
    protected static String getStringForUser(ContentResolver resolver, String name, int userHandle) {
        String value = ShadowSettings.ShadowSecure.getStringForUser(resolver, name, userHandle);
        return value == null && Settings.Secure.ANDROID_ID.equals(name) ? ANDROID_ID : value;
    }
}
