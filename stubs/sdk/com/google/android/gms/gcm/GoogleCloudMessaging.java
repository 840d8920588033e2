// Stand-in for Google Play services' cloud messaging (play-services-gcm), which no registry
// serves here: only the scope name that a token is asked for.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
