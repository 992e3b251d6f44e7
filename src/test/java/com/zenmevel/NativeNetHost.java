package com.zenmevel;

import android.app.Application;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Proxy;

/**
 * The start: does what the React Native host does before it calls this module, whose bridge
 * can't run on a desktop JVM. Run it with: mvn -B test -Dtest=NativeNetHost
 */
@RunWith(RobolectricTestRunner.class)
public class NativeNetHost {
    /**
     * Also used by NativeNetModuleTest to get a context without a running bridge.
     */
    static ReactApplicationContext reactContext() {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager's part: where the app's native libraries (here the stand-ins) lie.
        app.getApplicationInfo().nativeLibraryDir = new File("target/stubs").getAbsolutePath();
        // Every call on this proxy returns null, so a CatalystInstance method with a primitive
        // return type would throw NullPointerException.
        CatalystInstance catalystInstance = (CatalystInstance) Proxy.newProxyInstance(
                CatalystInstance.class.getClassLoader(), new Class<?>[] {CatalystInstance.class}, (proxy, method, args) -> null);
        // Code that asks the context for its CatalystInstance gets the proxy.
        return new ReactApplicationContext(app) {
            @Override
            public CatalystInstance getCatalystInstance() {
                return catalystInstance;
            }
        };
    }

    @Test
    public void start() {
        // Prints Robolectric's captured android.util.Log output.
        ShadowLog.stream = System.out;
        ReactApplicationContext reactContext = reactContext();
        NativeNetModulePackage nativeNetPackage = new NativeNetModulePackage();
        for (NativeModule module : nativeNetPackage.createNativeModules(reactContext)) {
            System.out.println("Native module: " + module.getName());
        }
        System.out.println("JSI modules: " + nativeNetPackage.getJSIModules(reactContext, new JavaScriptContextHolder(0)));
        // Read after getJSIModules, which sets CA_BUNDLE to the copied file's path.
        File caBundle = new File(NativeNetModule.CA_BUNDLE);
        System.out.println("CA bundle handed to native: " + caBundle + " (" + caBundle.length() + " bytes)");
        System.out.println("JS executor: " + NativeNetModule.makeJSExecutor().getName());
    }
}
