// Stands in for com.google.android.gms.gcm.GoogleCloudMessaging (play-services-gcm, served by no registry): there
// are no Play services here, so registration fails with SERVICE_NOT_AVAILABLE, as the real client does on such a
// device.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
