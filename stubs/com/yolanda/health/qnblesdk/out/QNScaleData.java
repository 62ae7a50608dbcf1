// Stand-in for the scale maker's SDK, which no registry serves.
package com.yolanda.health.qnblesdk.out;

import java.util.List;

public class QNScaleData {
  private final List<QNScaleItemData> items;

  public QNScaleData(List<QNScaleItemData> items) {
    this.items = items;
  }

  public QNScaleItemData getItem(int type) {
    for (QNScaleItemData item : items) {
      if (item.getType() == type) {
        return item;
      }
    }
    return null;
  }
}
