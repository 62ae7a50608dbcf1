// Stand-in for the scale maker's SDK, which no registry serves.
package com.yolanda.health.qnblesdk.out;

public class QNBleKitchenDevice {
}
