// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm.GoogleCloudMessaging): the scope
// of an instance id token for messaging.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
