// Stand-in for the scale maker's SDK, which no registry serves.
package com.yolanda.health.qnblesdk.out;

public class QNBleDevice {
  private final String name;
  private final String mac;
  private final String modeId;
  private final String bluetoothName;
  private final boolean screenOn;
  private final int rssi;

  public QNBleDevice(String name, String mac, String modeId, String bluetoothName, boolean screenOn, int rssi) {
    this.name = name;
    this.mac = mac;
    this.modeId = modeId;
    this.bluetoothName = bluetoothName;
    this.screenOn = screenOn;
    this.rssi = rssi;
  }

  public String getName() {
    return name;
  }

  public String getMac() {
    return mac;
  }

  public String getModeId() {
    return modeId;
  }

  public String getBluetoothName() {
    return bluetoothName;
  }

  public boolean isScreenOn() {
    return screenOn;
  }

  public int getRssi() {
    return rssi;
  }
}
