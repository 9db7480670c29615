package com.meldara.famouscarassociation;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * The device's part that Robolectric (the host) leaves out: a phone always has an ANDROID_ID, and Android answers it
 * when it is read through Settings.System. Registered in robolectric.properties.
 */
@Implements(Settings.System.class)
public class ShadowDeviceSettings extends ShadowSettings.ShadowSystem {
    @Implementation
    protected static String getStringForUser(ContentResolver resolver, String name, int userHandle) {
        if (Settings.Secure.ANDROID_ID.equals(name)) return "9774d56d682e549c";
        return ShadowSettings.ShadowSystem.getStringForUser(resolver, name, userHandle);
    }
}
