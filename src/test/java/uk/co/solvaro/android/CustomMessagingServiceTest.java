/*
 * Sends one push per handler marker, each titled with the channel it should land on. Every shown
 * notification must read "x -> x", so a push that is misrouted, dropped or shown twice breaks the
 * match.
 */
package uk.co.solvaro.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomMessagingServiceTest {
  @Test
  public void eachPushIsShownByExactlyTheServiceItIsFor() {
    Example.sendPushes("braze", "intercom", "notifications");
    List<String> shown = Example.shownPushes();
    // Sorted so that only the set of pairs is compared, not the order in which they were posted.
    shown.sort(null);
    assertEquals(List.of("braze -> braze", "intercom -> intercom", "notifications -> notifications"), shown);
  }
}
