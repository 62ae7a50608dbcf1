// Stand-in for the scale maker's SDK, which no registry serves.
package com.yolanda.health.qnblesdk.out;

import java.util.Date;

public class QNScaleStoreData {
  private final double weight;
  private final Date measureTime;

  public QNScaleStoreData(double weight, Date measureTime) {
    this.weight = weight;
    this.measureTime = measureTime;
  }

  public double getWeight() {
    return weight;
  }

  public Date getMeasureTime() {
    return measureTime;
  }
}
