// Stand-in for the scale maker's SDK, which no registry serves.
package com.yolanda.health.qnblesdk.out;

public class QNScaleItemData {
  private final int type;
  private final double value;

  public QNScaleItemData(int type, double value) {
    this.type = type;
    this.value = value;
  }

  public int getType() {
    return type;
  }

  public double getValue() {
    return value;
  }
}
