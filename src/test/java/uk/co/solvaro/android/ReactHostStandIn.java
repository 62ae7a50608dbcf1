/*
 * Lets React Native code run in Robolectric. Shadows make SoLoader.init do nothing and make
 * Arguments build Java-only maps and arrays. Every getJSModule call returns an emitter that
 * appends to EVENTS. bridgeModule walks MainApplication's real package list, so the tests also
 * cover how the module is registered. EVENTS is static and only grows, so tests clear it
 * themselves.
 */
package uk.co.solvaro.android;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.facebook.soloader.SoLoader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for React Native's native and JS host pieces; robolectric.properties lists its shadows. */
public final class ReactHostStandIn {
  /**
   * Record equality compares name and payload with equals, which is what lets tests compare whole
   * event lists by content.
   */
  public record Event(String name, Object payload) {}

  public static final List<Event> EVENTS = new ArrayList<>();

  /** The module as the package that the app's React Native host lists creates it. */
  public static YolandaBluetoothSDKBridgeModule bridgeModule() {
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    for (ReactPackage reactPackage : app.getReactNativeHost().getReactInstanceManager().getPackages()) {
      if (reactPackage instanceof YolandaBluetoothSDKBridgePackage) {
        return (YolandaBluetoothSDKBridgeModule)
            reactPackage.createNativeModules(new ReactApplicationContext(app)).get(0);
      }
    }
    throw new IllegalStateException("no YolandaBluetoothSDKBridgePackage");
  }

  @Implements(SoLoader.class)
  public static class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {}
  }

  @Implements(Arguments.class)
  public static class ShadowArguments {
    @Implementation
    protected static WritableMap createMap() {
      return new JavaOnlyMap();
    }

    @Implementation
    protected static WritableArray createArray() {
      return new JavaOnlyArray();
    }
  }

  @Implements(ReactContext.class)
  public static class ShadowReactContext {
    @Implementation
    protected <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
      // Whatever JS module is asked for gets this one lambda. Asking for anything other than
      // RCTDeviceEventEmitter fails the cast with ClassCastException.
      return jsInterface.cast((RCTDeviceEventEmitter) (name, payload) -> EVENTS.add(new Event(name, payload)));
    }
  }
}
