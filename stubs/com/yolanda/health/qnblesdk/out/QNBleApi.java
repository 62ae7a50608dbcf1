// Stand-in for the scale maker's SDK, which no registry serves. Its licence check refuses initSdk and the licensed
// calls; it keeps what it is handed, so that the example and tests can play the scale.
package com.yolanda.health.qnblesdk.out;

import android.content.Context;

import com.yolanda.health.qnblesdk.listener.QNBleConnectionChangeListener;
import com.yolanda.health.qnblesdk.listener.QNBleDeviceDiscoveryListener;
import com.yolanda.health.qnblesdk.listener.QNResultCallback;
import com.yolanda.health.qnblesdk.listener.QNScaleDataListener;

import java.util.Date;

public class QNBleApi {
  public static final int CODE_LICENCE_REFUSED = 1;
  private static QNBleApi instance;

  private final QNConfig config = new QNConfig();
  public QNBleDeviceDiscoveryListener discoveryListener;
  public QNScaleDataListener dataListener;
  public QNBleDevice connectedDevice;
  public QNUser connectedUser;
  public QNBleDevice disconnectedDevice;

  public static QNBleApi getInstance(Context context) {
    if (instance == null) {
      instance = new QNBleApi();
    }
    return instance;
  }

  private static void refuse(QNResultCallback callback) {
    callback.onResult(CODE_LICENCE_REFUSED, "licence refused");
  }

  public void initSdk(String appId, String licencePath, QNResultCallback callback) {
    refuse(callback);
  }

  public void setBleDeviceDiscoveryListener(QNBleDeviceDiscoveryListener listener) {
    this.discoveryListener = listener;
  }

  /**
   * The listener is dropped, so no connection events ever reach the module here. The real SDK
   * registers it and reports connection changes through it.
   */
  public void setBleConnectionChangeListener(QNBleConnectionChangeListener listener) {}

  public void setDataListener(QNScaleDataListener listener) {
    this.dataListener = listener;
  }

  public QNConfig getConfig() {
    return config;
  }

  public void startBleDeviceDiscovery(QNResultCallback callback) {
    refuse(callback);
  }

  public void stopBleDeviceDiscovery(QNResultCallback callback) {
    refuse(callback);
  }

  public void connectDevice(QNBleDevice device, QNUser user, QNResultCallback callback) {
    this.connectedDevice = device;
    this.connectedUser = user;
    refuse(callback);
  }

  public void disconnectDevice(QNBleDevice device, QNResultCallback callback) {
    this.disconnectedDevice = device;
    refuse(callback);
  }

  public QNUser buildUser(String userId, int height, String gender, Date birthDay, int athleteType,
      QNResultCallback callback) {
    callback.onResult(0, "user built");
    return new QNUser(userId, height, gender, birthDay);
  }
}
