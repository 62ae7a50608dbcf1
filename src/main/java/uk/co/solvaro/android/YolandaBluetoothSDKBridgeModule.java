/*
 * Exposes a Bluetooth scale SDK to React Native JavaScript as the module
 * YolandaBluetoothSDKBridge. JS calls the @ReactMethod entry points, and SDK results come back
 * through three listeners built in the constructor. Those listeners turn devices, weights and
 * states into WritableMap or WritableArray payloads and emit them as device events. The expected
 * order is initialiseSDK first, because it creates bleApi and config and registers the listeners;
 * then startScan to list nearby devices, or reconnectToSavedScales to find one known MAC; then
 * syncScales and stopConnection on the device that was found. The isScanning flag and
 * savedDeviceMac are shared between the scan entry points and the discovery handler, which picks
 * its branch from them.
 */
package uk.co.solvaro.android;

import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.yolanda.health.qnblesdk.listener.QNBleConnectionChangeListener;
import com.yolanda.health.qnblesdk.listener.QNBleDeviceDiscoveryListener;
import com.yolanda.health.qnblesdk.listener.QNResultCallback;
import com.yolanda.health.qnblesdk.listener.QNScaleDataListener;
import com.yolanda.health.qnblesdk.out.QNBleApi;
import com.yolanda.health.qnblesdk.out.QNBleBroadcastDevice;
import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.QNBleKitchenDevice;
import com.yolanda.health.qnblesdk.out.QNConfig;
import com.yolanda.health.qnblesdk.out.QNScaleData;
import com.yolanda.health.qnblesdk.out.QNScaleStoreData;
import com.yolanda.health.qnblesdk.out.QNUser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YolandaBluetoothSDKBridgeModule extends ReactContextBaseJavaModule {
  /**
   * Each event name is its own string value, and getConstants exports it under that same key so JS
   * subscribes with identical strings.
   */
  private static final String BLUETOOTH_SCAN_DEVICE_FOUND = "BLUETOOTH_SCAN_DEVICE_FOUND";
  private static final String BLUETOOTH_SCAN_FAIL = "BLUETOOTH_SCAN_FAIL";
  private static final String SCAN_STOPPED = "SCAN_STOPPED";
  private static final String SAVED_DEVICE_FOUND = "SAVED_DEVICE_FOUND";
  private static final String SCALE_STATE_CHANGE = "SCALE_STATE_CHANGE";
  private static final String UNSTEADY_LIVE_WEIGHT_READING_RECEIVED = "UNSTEADY_LIVE_WEIGHT_READING_RECEIVED";
  private static final String STABLE_LIVE_WEIGHT_READING_RECEIVED = "STABLE_LIVE_WEIGHT_READING_RECEIVED";
  private static final String STORED_WEIGHT_READING_RECEIVED = "STORED_WEIGHT_READING_RECEIVED";
  private static final String CONNECTION_FAILED = "CONNECTION_FAILED";
  private static final String INITIALISATION_COMPLETE = "INITIALISATION_COMPLETE";
  private static final String INITIALISATION_FAILED = "INITIALISATION_FAILED";

  /**
   * The four sendEvent overloads all emit through the React Native device event emitter and differ
   * only in payload: a map, an array, null, or a bare int error code.
   */
  private void sendEvent(String eventName, @Nullable WritableMap params) {
    this.context
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(eventName, params);
  }

  private void sendEvent(String eventName, @Nullable WritableArray params) {
    this.context
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(eventName, params);
  }

  private void sendEvent(String eventName) {
    this.context
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(eventName, null);
  }

  private void sendEvent(String eventName, int errorCode) {
    this.context
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(eventName, errorCode);
  }

  /**
   * Kept alongside the superclass copy so that sendEvent can reach the JS emitter from inside the
   * SDK listener callbacks.
   */
  private ReactApplicationContext context;

  // Qingniu state and data variables
  private QNBleApi bleApi;
  private QNConfig config;
  /**
   * Set only when discovery sees the MAC passed to reconnectToSavedScales; syncScales and
   * stopConnection hand it to the SDK, so they depend on that match having happened first.
   */
  private QNBleDevice savedDevice;
  private String savedDeviceMac;
  /**
   * Selects the branch in handleDeviceDiscover: true after startScan reports every device, false
   * after reconnectToSavedScales looks only for savedDeviceMac.
   */
  private boolean isScanning;
  /**
   * Written from the initSdk callback rather than at call time, so it stays false until the SDK
   * reports code 0.
   */
  private boolean isInitialised;

  public YolandaBluetoothSDKBridgeModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.context = reactContext;

    // The listeners are only built here; they receive nothing until initialiseSDK registers them
    // on bleApi.
    this.deviceDiscoveryListener = new QNBleDeviceDiscoveryListener() {
      @Override
      public void onStartScan() {
        logMessage("Scan started");
      }

      @Override
      public void onStopScan() {
        logMessage("Scan stopped");
        // This is the only place SCAN_STOPPED is emitted, so JS learns that a scan ended from the
        // SDK callback rather than from stopScan.
        sendEvent(SCAN_STOPPED);
      }

      @Override
      public void onDeviceDiscover(QNBleDevice device) {
        handleDeviceDiscover(device);
      }

      @Override
      public void onBroadcastDeviceDiscover(QNBleBroadcastDevice broadcastDevice) {
      }

      @Override
      public void onKitchenDeviceDiscover(QNBleKitchenDevice kitchenDevice) {
      }

      @Override
      public void onScanFail(int errorCode) {
        // Failures reported here are only logged; BLUETOOTH_SCAN_FAIL reaches JS from the
        // startBleDeviceDiscovery result callbacks instead.
        logCodeAndMessage(errorCode, "Scan failed", "onScanFail");
      }
    };

    // Every connection callback is empty, so connection progress and errors are not forwarded to
    // JS.
    this.connectionChangeListener = new QNBleConnectionChangeListener() {
      @Override
      public void onConnecting(QNBleDevice device) {
      }

      @Override
      public void onConnected(QNBleDevice device) {
      }

      @Override
      public void onServiceSearchComplete(QNBleDevice device) {
      }

      @Override
      public void onDisconnecting(QNBleDevice device) {
      }

      @Override
      public void onDisconnected(QNBleDevice device) {
      }

      @Override
      public void onConnectError(QNBleDevice device, int errorCode) {
      }
    };

    // Only unsteady weight, final scale data, state changes and stored records are forwarded;
    // onGetElectric and onScaleEventChange are ignored.
    this.dataListener = new QNScaleDataListener() {
      @Override
      public void onGetUnsteadyWeight(QNBleDevice device, double weight) {
        handleGetUnsteadyWeight(weight);
      }

      @Override
      public void onGetScaleData(QNBleDevice device, QNScaleData data) {
        handleGetScaleData(data);
      }

      @Override
      public void onScaleStateChange(QNBleDevice device, int state) {
        handleScaleStateChange(state);
      }

      @Override
      public void onGetStoredScale(QNBleDevice device, List<QNScaleStoreData> list) {
        handleGetStoredScaleData(list);
      }

      @Override
      public void onGetElectric(QNBleDevice device, int electric) {
      }

      @Override
      public void onScaleEventChange(QNBleDevice device, int event) {
      }
    };
  }

  @Override
  public String getName() {
    return "YolandaBluetoothSDKBridge";
  }

  @Override
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    constants.put(BLUETOOTH_SCAN_DEVICE_FOUND, BLUETOOTH_SCAN_DEVICE_FOUND);
    constants.put(SAVED_DEVICE_FOUND, SAVED_DEVICE_FOUND);
    constants.put(BLUETOOTH_SCAN_FAIL, BLUETOOTH_SCAN_FAIL);
    constants.put(SCAN_STOPPED, SCAN_STOPPED);
    constants.put(SCALE_STATE_CHANGE, SCALE_STATE_CHANGE);
    constants.put(UNSTEADY_LIVE_WEIGHT_READING_RECEIVED, UNSTEADY_LIVE_WEIGHT_READING_RECEIVED);
    constants.put(STABLE_LIVE_WEIGHT_READING_RECEIVED, STABLE_LIVE_WEIGHT_READING_RECEIVED);
    constants.put(STORED_WEIGHT_READING_RECEIVED, STORED_WEIGHT_READING_RECEIVED);
    constants.put(CONNECTION_FAILED, CONNECTION_FAILED);
    constants.put(INITIALISATION_COMPLETE, INITIALISATION_COMPLETE);
    constants.put(INITIALISATION_FAILED, INITIALISATION_FAILED);
    // These values are passed unchanged to config.setUnit by configureScalesWeightUnits, so JS
    // should send one of them.
    constants.put("UNITS_KG", 0);
    constants.put("UNITS_LB", 1);
    constants.put("UNITS_ST", 3);
    return constants;
  }

  @ReactMethod
  public void initialiseSDK() {
    // The SDK is set up until it succeeds. A repeat call after that still emits
    // INITIALISATION_COMPLETE, so JS can wait for that event either way.
    if (!this.isInitialised) {
      logMessage("Initialising SDK");
      this.bleApi = QNBleApi.getInstance(this.context);
      // initSdk reports its result through the callback; listener registration and getConfig below
      // run straight after the call without waiting for that result.
      this.bleApi.initSdk("123456789", "file:///android_asset/QNLicenceKey.qn", new QNResultCallback() {
        @Override
        public void onResult(int code, String msg) {
          // Only code 0 counts as success; any other code becomes the INITIALISATION_FAILED
          // payload and leaves the flag false, so a later initialiseSDK call runs the whole setup
          // again.
          isInitialised = code == 0;
          if (isInitialised) {
            sendEvent(INITIALISATION_COMPLETE);
          } else {
            sendEvent(INITIALISATION_FAILED, code);
          }
          logCodeAndMessage(code, msg, "initialiseSDK");
        }
      });
      this.bleApi.setBleDeviceDiscoveryListener(this.deviceDiscoveryListener);
      this.bleApi.setBleConnectionChangeListener(this.connectionChangeListener);
      this.bleApi.setDataListener(this.dataListener);
      this.config = this.bleApi.getConfig();
    } else {
      sendEvent(INITIALISATION_COMPLETE);
      logMessage("SDK already initialised");
    }
  }

  @ReactMethod
  public void configureScalesWeightUnits(int unit) {
    logMessage("Setting weight unit");
    // config is assigned only in initialiseSDK, so this call must come after it.
    this.config.setUnit(unit);
  }

  @ReactMethod
  public void startScan() {
    logMessage("Starting scan");
    // Set before discovery starts so that the first onDeviceDiscover callback already takes the
    // scan branch.
    this.isScanning = true;
    this.bleApi.startBleDeviceDiscovery(new QNResultCallback() {
      @Override
      public void onResult(int code, String msg) {
        logCodeAndMessage(code, msg, "startBleDeviceDiscovery");
        // A non-zero start code reaches JS as BLUETOOTH_SCAN_FAIL with the code as payload; on
        // success nothing is emitted here, and onStartScan only logs.
        if (code != 0) {
          sendEvent(BLUETOOTH_SCAN_FAIL, code);
        }
      }
    });
  }

  @ReactMethod
  public void stopScan() {
    logMessage("Stopping scan");
    // The result is only logged, and isScanning is left as it is.
    this.bleApi.stopBleDeviceDiscovery(new QNResultCallback() {
      @Override
      public void onResult(int code, String msg) {
        logCodeAndMessage(code, msg, "stopBleDeviceDiscovery");
      }
    });
  }

  @ReactMethod
  public void reconnectToSavedScales(String savedDeviceMac) {
    logMessage("Starting reconnection");
    // Clearing the flag sends discoveries to the saved-MAC comparison instead of reporting every
    // device found.
    this.isScanning = false;
    this.savedDeviceMac = savedDeviceMac;
    this.bleApi.startBleDeviceDiscovery(new QNResultCallback() {
      @Override
      public void onResult(int code, String msg) {
        logCodeAndMessage(code, msg, "startBleDeviceDiscovery (reconnect)");
        if (code != 0) {
          sendEvent(BLUETOOTH_SCAN_FAIL, code);
        }
      }
    });
  }

  @ReactMethod
  public void syncScales() {
    // Connects the device stored by the SAVED_DEVICE_FOUND match; readings then arrive through
    // dataListener as weight, state and stored-data events.
    this.bleApi.connectDevice(this.savedDevice, this.createDummyUser(), new QNResultCallback() {
      @Override
      public void onResult(int code, String msg) {
        logCodeAndMessage(code, msg, "connectDevice");
      }
    });
  }

  @ReactMethod
  public void stopConnection() {
    this.bleApi.disconnectDevice(this.savedDevice, new QNResultCallback() {
      @Override
      public void onResult(int code, String msg) {
        logCodeAndMessage(code, msg, "disconnectDevice");
      }
    });
  }

  @ReactMethod
  public void addListener(String eventName) {
    // Keep: Required for RN built in Event Emitter Calls.
  }

  @ReactMethod
  public void removeListeners(Integer count) {
    // Keep: Required for RN built in Event Emitter Calls.
  }

  /**
   * The three listener fields are assigned once in the constructor and registered on bleApi in
   * initialiseSDK.
   */
  @Nullable
  private QNBleDeviceDiscoveryListener deviceDiscoveryListener;
  @Nullable
  private QNBleConnectionChangeListener connectionChangeListener;
  @Nullable
  private QNScaleDataListener dataListener;

  /**
   * Example: after reconnectToSavedScales with MAC A, a device with MAC B is ignored and one with
   * MAC A is stored and reported. After startScan, both are reported and neither is stored.
   */
  private void handleDeviceDiscover(QNBleDevice device) {
    String address = device.getMac();

    if (this.isScanning) {
      logMessage("Device found " + address);
      sendEvent(BLUETOOTH_SCAN_DEVICE_FOUND, convertDeviceToMap(device));
    } else if (this.savedDeviceMac.equals(address)) {
      logMessage("Saved device found " + address);
      this.savedDevice = device;
      sendEvent(SAVED_DEVICE_FOUND, convertDeviceToMap(device));
    }
  }

  void handleScaleStateChange(int scaleState) {
    WritableMap payload = Arguments.createMap();
    payload.putInt("scaleState", scaleState);
    sendEvent(SCALE_STATE_CHANGE, payload);
  }

  void handleGetUnsteadyWeight(double weightKg) {
    WritableMap weightPayload = Arguments.createMap();
    weightPayload.putDouble("weightReadingKg", weightKg);
    sendEvent(UNSTEADY_LIVE_WEIGHT_READING_RECEIVED, weightPayload);
  }

  void handleGetScaleData(QNScaleData scaleData) {
    // The stable reading is the value of scale data item 1, sent in the same weightReadingKg field
    // as the unsteady reading.
    double weightKg = scaleData.getItem(1).getValue();

    WritableMap weightPayload = Arguments.createMap();
    weightPayload.putDouble("weightReadingKg", weightKg);
    sendEvent(STABLE_LIVE_WEIGHT_READING_RECEIVED, weightPayload);
  }

  void handleGetStoredScaleData(List<QNScaleStoreData> storedData) {
    // Convert the data sequentially
    WritableArray localWeightReadings = Arguments.createArray();

    // Each stored record becomes one map, in input order, all sent as a single array event; an
    // empty list still emits STORED_WEIGHT_READING_RECEIVED with an empty array.
    for (QNScaleStoreData item : storedData) {
      Date measureTime = item.getMeasureTime();
      // The pattern has no zone field, so measureTime is written in the device's default time zone
      // without an offset.
      DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

      WritableMap storedWeightPayload = Arguments.createMap();
      storedWeightPayload.putDouble("weightReadingKg", item.getWeight());
      storedWeightPayload.putString("measureTime", dateFormatter.format(measureTime));
      localWeightReadings.pushMap(storedWeightPayload);
    }

    sendEvent(STORED_WEIGHT_READING_RECEIVED, localWeightReadings);
  }

  private WritableMap convertDeviceToMap(QNBleDevice device) {
    WritableMap deviceMapPayload = Arguments.createMap();
    deviceMapPayload.putString("name", device.getName());
    deviceMapPayload.putString("macAddress", device.getMac());
    // The SDK's getModeId value is exposed to JS under the key modelId.
    deviceMapPayload.putString("modelId", device.getModeId());
    deviceMapPayload.putString("bluetoothName", device.getBluetoothName());
    deviceMapPayload.putBoolean("isScreenOn", device.isScreenOn());
    deviceMapPayload.putInt("RSSI", device.getRssi());
    return deviceMapPayload;
  }

  /**
   * A fixed user profile built only so connectDevice has a user to pass; the result of buildUser
   * is only logged and not checked.
   */
  private QNUser createDummyUser() {
    logMessage("Creating dummy user");
    Calendar calendar = Calendar.getInstance();
    calendar.set(1990, 1, 26);
    return this.bleApi.buildUser("user1", 190, "male", calendar.getTime(), 0, new QNResultCallback() {
      @Override
      public void onResult(int code, String msg) {
        logCodeAndMessage(code, msg, "createDummyUser");
      }
    });
  }

  private void logCodeAndMessage(int code, String msg, String methodName) {
    // All bridge logs share one tag so they can be filtered together, with the calling step's name
    // prefixed to each code and message.
    Log.d("YolandaSDKBridgeModule", methodName + " code: " + code + "; msg: " + msg);
  }

  private void logMessage(String message) {
    Log.d("YolandaSDKBridgeModule", message);
  }
}
