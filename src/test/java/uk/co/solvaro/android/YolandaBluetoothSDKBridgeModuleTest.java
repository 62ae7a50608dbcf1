/*
 * Pins the bridge module's JS-facing behaviour. Each test takes the module from the app's React
 * host, runs initialiseSDK, clears EVENTS, then calls module methods and plays SDK callbacks
 * through the listeners left on the shared QNBleApi. Each test compares the exact ordered list of
 * emitted events. Because QNBleApi answers licensed calls with code 1, several flows also show the
 * failure event the module raises for that.
 */
package uk.co.solvaro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static uk.co.solvaro.android.ReactHostStandIn.EVENTS;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.yolanda.health.qnblesdk.listener.QNScaleDataListener;
import com.yolanda.health.qnblesdk.out.QNBleApi;
import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.QNScaleData;
import com.yolanda.health.qnblesdk.out.QNScaleItemData;
import com.yolanda.health.qnblesdk.out.QNScaleStoreData;
import com.yolanda.health.qnblesdk.out.QNUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.solvaro.android.ReactHostStandIn.Event;

@RunWith(RobolectricTestRunner.class)
public class YolandaBluetoothSDKBridgeModuleTest {
  /**
   * Every field differs between the two devices, so any slip in how the module maps devices shows
   * up in found(), and their MACs differ for the reconnect filter.
   */
  private static final QNBleDevice SAVED = new QNBleDevice("Scale", "AA:01", "0001", "QN-Scale", true, -60);
  private static final QNBleDevice OTHER = new QNBleDevice("Other", "BB:02", "0002", "QN-Other", false, -80);
  /**
   * A refused scan or reconnect start emits this: BLUETOOTH_SCAN_FAIL with code 1.
   */
  private static final Event REFUSED = new Event("BLUETOOTH_SCAN_FAIL", QNBleApi.CODE_LICENCE_REFUSED);

  private YolandaBluetoothSDKBridgeModule module;
  private QNBleApi sdk;

  @Before
  public void initialise() {
    module = ReactHostStandIn.bridgeModule();
    sdk = QNBleApi.getInstance(RuntimeEnvironment.getApplication());
    module.initialiseSDK();
    // Cleared after initialiseSDK so that the INITIALISATION_FAILED it raises here stays out of
    // every test's list.
    EVENTS.clear();
  }

  private static Event found(String name, QNBleDevice device) {
    // RSSI is expected as a double, so -60 must go out as -60.0; an int would make the maps
    // unequal.
    return new Event(name, JavaOnlyMap.of("name", device.getName(), "macAddress", device.getMac(),
        "modelId", device.getModeId(), "bluetoothName", device.getBluetoothName(),
        "isScreenOn", device.isScreenOn(), "RSSI", (double) device.getRssi()));
  }

  /**
   * Starts a reconnect for SAVED's MAC, then plays each given device as discovered, in order.
   * Given no devices, it only starts the reconnect.
   */
  private void reconnectAndFind(QNBleDevice... devices) {
    module.reconnectToSavedScales(SAVED.getMac());
    for (QNBleDevice device : devices) {
      sdk.discoveryListener.onDeviceDiscover(device);
    }
  }

  @Test
  public void theAppListsTheBridgeModuleWithItsConstants() {
    assertEquals(MainApplication.class, RuntimeEnvironment.getApplication().getClass());
    assertEquals("YolandaBluetoothSDKBridge", module.getName());
    Map<String, Object> constants = new HashMap<>(module.getConstants());
    assertEquals(List.of(0, 1, 3),
        List.of(constants.remove("UNITS_KG"), constants.remove("UNITS_LB"), constants.remove("UNITS_ST")));
    // 14 constants minus the 3 units leaves 11, and each of those must map its own name to itself.
    assertEquals(11, constants.size());
    constants.forEach((name, value) -> assertEquals(name, value));
  }

  @Test
  public void initialiseSDKReportsTheRefusedLicenceAndSetsUpAgainOnRetry() {
    // Cleared first, so the assertion below shows that the retry registers a listener again rather
    // than keeping the one from @Before.
    sdk.discoveryListener = null;
    module.initialiseSDK();
    assertEquals(List.of(new Event("INITIALISATION_FAILED", QNBleApi.CODE_LICENCE_REFUSED)), EVENTS);
    assertNotNull(sdk.discoveryListener);
  }

  @Test
  public void configureScalesWeightUnitsSetsTheUnitOnTheConfig() {
    module.configureScalesWeightUnits((Integer) module.getConstants().get("UNITS_LB"));
    assertEquals(1, sdk.getConfig().getUnit());
  }

  @Test
  public void startScanReportsEveryDeviceAfterAReconnect() {
    // The reconnect's events are cleared to show that a plain scan started afterwards is no longer
    // filtered to the saved MAC.
    reconnectAndFind();
    EVENTS.clear();
    module.startScan();
    sdk.discoveryListener.onDeviceDiscover(SAVED);
    sdk.discoveryListener.onDeviceDiscover(OTHER);
    // The refused scan start comes first, yet found devices are still reported, SAVED then OTHER
    // in discovery order.
    assertEquals(List.of(REFUSED, found("BLUETOOTH_SCAN_DEVICE_FOUND", SAVED),
        found("BLUETOOTH_SCAN_DEVICE_FOUND", OTHER)), EVENTS);
  }

  @Test
  public void stopScanEndsInScanStopped() {
    module.stopScan();
    sdk.discoveryListener.onStopScan();
    // Only onStopScan produces an event, with a null payload; the refused stop itself adds
    // nothing.
    assertEquals(List.of(new Event("SCAN_STOPPED", null)), EVENTS);
  }

  @Test
  public void reconnectToSavedScalesReportsOnlyTheSavedMac() {
    reconnectAndFind(OTHER, SAVED);
    // OTHER is found first but dropped. Only SAVED, whose MAC was passed, gives
    // SAVED_DEVICE_FOUND, after the refusal event.
    assertEquals(List.of(REFUSED, found("SAVED_DEVICE_FOUND", SAVED)), EVENTS);
  }

  @Test
  public void syncScalesConnectsTheSavedDeviceAndForwardsTheScaleData() {
    reconnectAndFind(SAVED);
    EVENTS.clear();
    module.syncScales();
    // The very object found during the reconnect is the one connected.
    assertSame(SAVED, sdk.connectedDevice);
    QNUser user = sdk.connectedUser;
    // %tF prints the birthday as year-month-day.
    assertEquals("user1 190 male 1990-02-26",
        String.format("%s %d %s %tF", user.getUserId(), user.getHeight(), user.getGender(), user.getBirthDay()));

    QNScaleDataListener scale = sdk.dataListener;
    scale.onScaleStateChange(SAVED, 5);
    scale.onGetUnsteadyWeight(SAVED, 70.2);
    // Of type 2 (21.5) and type 1 (71.4), only 71.4 becomes the stable reading. State 5 goes out
    // as 5.0 because numbers in these maps are doubles.
    scale.onGetScaleData(SAVED, new QNScaleData(List.of(new QNScaleItemData(2, 21.5), new QNScaleItemData(1, 71.4))));
    scale.onGetStoredScale(SAVED, List.of(
        new QNScaleStoreData(72.5, new GregorianCalendar(2026, 2, 1, 7, 5, 9).getTime()),
        new QNScaleStoreData(71.9, new GregorianCalendar(2026, 11, 14, 21, 30, 0).getTime())));
    // An empty stored list still emits an event, with an empty array as its payload.
    scale.onGetStoredScale(SAVED, List.of());
    assertEquals(List.of(new Event("SCALE_STATE_CHANGE", JavaOnlyMap.of("scaleState", 5.0)),
        new Event("UNSTEADY_LIVE_WEIGHT_READING_RECEIVED", JavaOnlyMap.of("weightReadingKg", 70.2)),
        new Event("STABLE_LIVE_WEIGHT_READING_RECEIVED", JavaOnlyMap.of("weightReadingKg", 71.4)),
        new Event("STORED_WEIGHT_READING_RECEIVED", JavaOnlyArray.of(
            JavaOnlyMap.of("weightReadingKg", 72.5, "measureTime", "2026-03-01T07:05:09"),
            JavaOnlyMap.of("weightReadingKg", 71.9, "measureTime", "2026-12-14T21:30:00"))),
        new Event("STORED_WEIGHT_READING_RECEIVED", new JavaOnlyArray())), EVENTS);
  }

  @Test
  public void stopConnectionDisconnectsTheSavedDevice() {
    reconnectAndFind(SAVED);
    module.stopConnection();
    // The device handed to disconnectDevice is the same object found on reconnect.
    assertSame(SAVED, sdk.disconnectedDevice);
  }
}
