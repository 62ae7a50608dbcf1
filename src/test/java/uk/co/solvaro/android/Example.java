/*
 * Robolectric walkthrough of the whole app. It takes the bridge module from MainApplication's own
 * React host and calls it in the order a JS screen would: initialise, unit, scan, stop, reconnect,
 * sync, disconnect. In between it calls the listeners kept on the shared QNBleApi to play the
 * scale, then prints the captured events. sendPushes and shownPushes are shared with
 * CustomMessagingServiceTest. The first feeds marked messages into a freshly created
 * CustomMessagingService. The second reads back every posted notification as "title -> channel".
 */
package uk.co.solvaro.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.appboy.AppboyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.intercom.reactnative.IntercomModule;
import com.yolanda.health.qnblesdk.listener.QNScaleDataListener;
import com.yolanda.health.qnblesdk.out.QNBleApi;
import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.QNScaleData;
import com.yolanda.health.qnblesdk.out.QNScaleItemData;
import com.yolanda.health.qnblesdk.out.QNScaleStoreData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The start: Android creates the app; this plays JS, the scale and the pushes, and prints what reaches JS. */
@RunWith(RobolectricTestRunner.class)
public class Example {
  @Test
  public void run() {
    System.out.println("App: " + RuntimeEnvironment.getApplication());
    YolandaBluetoothSDKBridgeModule module = ReactHostStandIn.bridgeModule();
    // getInstance hands back one shared object, so the listeners the module's calls register can
    // be read from its public fields here.
    QNBleApi sdk = QNBleApi.getInstance(RuntimeEnvironment.getApplication());
    QNBleDevice scale = new QNBleDevice("Scale", "C4:7C:8D:6A:01:02", "0050", "QN-Scale", true, -58);

    module.initialiseSDK();
    module.configureScalesWeightUnits(0);
    module.startScan();
    // Calling the stored listener plays a discovered scale. The field is filled during
    // initialiseSDK, so if that call is moved after this line the field is null and this throws
    // NullPointerException.
    sdk.discoveryListener.onDeviceDiscover(scale);
    module.stopScan();
    sdk.discoveryListener.onStopScan();
    module.reconnectToSavedScales(scale.getMac());
    // Discovering the scale again after reconnectToSavedScales is what lets syncScales connect
    // that device.
    sdk.discoveryListener.onDeviceDiscover(scale);
    module.syncScales();
    // Read after syncScales, the point at which the module tests also take the data listener.
    QNScaleDataListener data = sdk.dataListener;
    data.onScaleStateChange(scale, 1);
    data.onGetUnsteadyWeight(scale, 80.3);
    // The module tests show that only the item of type 1 becomes the stable reading, so 80.6 is
    // what reaches JS here.
    data.onGetScaleData(scale, new QNScaleData(List.of(new QNScaleItemData(1, 80.6))));
    data.onGetStoredScale(scale, List.of(new QNScaleStoreData(81.2, new Date())));
    module.stopConnection();
    ReactHostStandIn.EVENTS.forEach(event -> System.out.println("JS " + event));

    sendPushes("Braze campaign", "Intercom reply", "Plain push");
    shownPushes().forEach(push -> System.out.println("Push " + push));
  }

  /** A Braze push, an Intercom push and a plain one, with these titles. */
  static void sendPushes(String... titles) {
    CustomMessagingService service = Robolectric.buildService(CustomMessagingService.class).create().get();
    // Markers pair with titles by index: titles[0] goes with the braze marker, titles[1] with
    // intercom, and titles[2] with a key neither marker check claims. Fewer than three titles
    // throws ArrayIndexOutOfBoundsException, and extra titles are ignored.
    String[] markers = {AppboyFirebaseMessagingService.BRAZE_PUSH_KEY, IntercomModule.INTERCOM_PUSH_KEY, "plain"};
    for (int i = 0; i < markers.length; i++) {
      // The value must be the string "true", because the marker checks compare against exactly
      // that.
      service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
          .addData(markers[i], "true").addData("title", titles[i]).build());
    }
  }

  static List<String> shownPushes() {
    List<String> shown = new ArrayList<>();
    for (Notification notification : shadowOf(RuntimeEnvironment.getApplication()
        .getSystemService(NotificationManager.class)).getAllNotifications()) {
      // The channel id is the service name the handler posted under, so "Intercom reply" on
      // channel "intercom" reads "Intercom reply -> intercom".
      shown.add(notification.extras.getString(Notification.EXTRA_TITLE) + " -> " + notification.getChannelId());
    }
    return shown;
  }
}
