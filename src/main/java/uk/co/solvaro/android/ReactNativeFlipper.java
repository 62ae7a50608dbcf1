/*
 * Provides an initializeFlipper hook whose body does nothing, so calling it has no effect.
 */
package uk.co.solvaro.android;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {}
}
