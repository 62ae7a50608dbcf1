// Stand-in for the scale maker's SDK, which no registry serves.
package com.yolanda.health.qnblesdk.out;

public class QNConfig {
  private int unit;

  public int getUnit() {
    return unit;
  }

  public void setUnit(int unit) {
    this.unit = unit;
  }
}
