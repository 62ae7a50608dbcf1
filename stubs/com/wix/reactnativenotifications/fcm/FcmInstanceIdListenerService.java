// Stand-in for react-native-notifications' Firebase listener (its Android part is Gradle source in an npm package).
package com.wix.reactnativenotifications.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import standin.PushNotification;

public class FcmInstanceIdListenerService extends FirebaseMessagingService {
  @Override
  public void onMessageReceived(RemoteMessage message) {
    PushNotification.show(this, "notifications", message);
  }
}
