// Stand-in for the scale maker's SDK, which no registry serves.
package com.yolanda.health.qnblesdk.listener;

import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.QNScaleData;
import com.yolanda.health.qnblesdk.out.QNScaleStoreData;

import java.util.List;

public interface QNScaleDataListener {
  void onGetUnsteadyWeight(QNBleDevice device, double weight);

  void onGetScaleData(QNBleDevice device, QNScaleData data);

  void onScaleStateChange(QNBleDevice device, int state);

  void onGetStoredScale(QNBleDevice device, List<QNScaleStoreData> list);

  void onGetElectric(QNBleDevice device, int electric);

  void onScaleEventChange(QNBleDevice device, int event);
}
