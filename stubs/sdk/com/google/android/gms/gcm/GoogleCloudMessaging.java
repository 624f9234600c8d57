// Stand-in for Google Play services' GoogleCloudMessaging (com.google.android.gms.gcm): the token scope name.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
