// Stand-in for Intercom's React Native module: its pushes are those whose data marks them as Intercom's.
package com.intercom.reactnative;

import android.app.Application;

import com.google.firebase.messaging.RemoteMessage;

import standin.PushNotification;

public class IntercomModule {
  public static final String INTERCOM_PUSH_KEY = "intercom_push";

  public static boolean isIntercomPush(RemoteMessage message) {
    return "true".equals(message.getData().get(INTERCOM_PUSH_KEY));
  }

  public static void handleRemotePushMessage(Application application, RemoteMessage message) {
    PushNotification.show(application, "intercom", message);
  }
}
