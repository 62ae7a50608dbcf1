// Stand-in for the scale maker's SDK, which no registry serves.
package com.yolanda.health.qnblesdk.listener;

import com.yolanda.health.qnblesdk.out.QNBleBroadcastDevice;
import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.QNBleKitchenDevice;

public interface QNBleDeviceDiscoveryListener {
  void onStartScan();

  void onStopScan();

  void onDeviceDiscover(QNBleDevice device);

  void onBroadcastDeviceDiscover(QNBleBroadcastDevice broadcastDevice);

  void onKitchenDeviceDiscover(QNBleKitchenDevice kitchenDevice);

  void onScanFail(int errorCode);
}
