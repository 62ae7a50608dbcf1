// Stand-in for the scale maker's SDK, which no registry serves.
package com.yolanda.health.qnblesdk.out;

import java.util.Date;

public class QNUser {
  private final String userId;
  private final int height;
  private final String gender;
  private final Date birthDay;

  QNUser(String userId, int height, String gender, Date birthDay) {
    this.userId = userId;
    this.height = height;
    this.gender = gender;
    this.birthDay = birthDay;
  }

  public String getUserId() {
    return userId;
  }

  public int getHeight() {
    return height;
  }

  public String getGender() {
    return gender;
  }

  public Date getBirthDay() {
    return birthDay;
  }
}
