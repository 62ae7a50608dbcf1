// Stand-in for Braze's push handler: it takes the pushes whose data marks them as Braze's.
package com.appboy;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import standin.PushNotification;

public class AppboyFirebaseMessagingService {
  public static final String BRAZE_PUSH_KEY = "braze_push";

  public static boolean handleBrazeRemoteMessage(Context context, RemoteMessage message) {
    boolean isBraze = "true".equals(message.getData().get(BRAZE_PUSH_KEY));
    if (isBraze) {
      PushNotification.show(context, "braze", message);
    }
    return isBraze;
  }
}
