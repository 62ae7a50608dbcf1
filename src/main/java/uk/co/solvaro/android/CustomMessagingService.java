/*
 * Routes each incoming push message to one handler: Braze first, then Intercom if Braze declines
 * it, and otherwise the notifications library's default handling in the superclass.
 */
package uk.co.solvaro.android;

import com.appboy.AppboyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.intercom.reactnative.IntercomModule;
import com.wix.reactnativenotifications.fcm.FcmInstanceIdListenerService;

public class CustomMessagingService extends FcmInstanceIdListenerService {

  @Override
  public void onMessageReceived(RemoteMessage message) {
    // A true result from the Braze check means Braze consumed the message, so nothing else runs.
    if (!AppboyFirebaseMessagingService.handleBrazeRemoteMessage(this, message)) {
      if (IntercomModule.isIntercomPush(message)) {
        IntercomModule.handleRemotePushMessage(getApplication(), message);
      } else {
        super.onMessageReceived(message);
      }
    }
  }
}
