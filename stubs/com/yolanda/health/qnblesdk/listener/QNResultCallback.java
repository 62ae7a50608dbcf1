// Stand-in for the scale maker's SDK, which no registry serves.
package com.yolanda.health.qnblesdk.listener;

public interface QNResultCallback {
  void onResult(int code, String msg);
}
