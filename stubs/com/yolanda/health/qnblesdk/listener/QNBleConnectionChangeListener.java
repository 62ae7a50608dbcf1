// Stand-in for the scale maker's SDK, which no registry serves.
package com.yolanda.health.qnblesdk.listener;

import com.yolanda.health.qnblesdk.out.QNBleDevice;

public interface QNBleConnectionChangeListener {
  void onConnecting(QNBleDevice device);

  void onConnected(QNBleDevice device);

  void onServiceSearchComplete(QNBleDevice device);

  void onDisconnecting(QNBleDevice device);

  void onDisconnected(QNBleDevice device);

  void onConnectError(QNBleDevice device, int errorCode);
}
