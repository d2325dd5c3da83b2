/*
 * Holds constants for push-message registration and a helper that broadcasts a text message to
 * receivers listening for DISPLAY_MESSAGE_ACTION.
 */
package com.lordeza.radioculture;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

    static final String SERVER_URL = "http://backend.example/app_mobile/register.php"; 
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    
    static final String TAG = "AndroidHive GCM";

    
    static final String DISPLAY_MESSAGE_ACTION =
            "com.androidhive.pushnotifications.DISPLAY_MESSAGE";

    static final String EXTRA_MESSAGE = "message";
    /**
     * Receivers must filter for the same action string and read the text under EXTRA_MESSAGE.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
