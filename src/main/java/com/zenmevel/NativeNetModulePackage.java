/*
 * Registers NativeNetModule with React Native and chains its native install onto Reanimated's JSI
 * module setup. getJSIModules returns the superclass's list, and the finally block runs
 * NativeNetModule.install afterward, even when the superclass call throws.
 */
package com.zenmevel;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.swmansion.reanimated.ReanimatedJSIModulePackage;

import java.util.Collections;
import java.util.List;

public class NativeNetModulePackage extends ReanimatedJSIModulePackage implements ReactPackage {
    @Override
    public List<JSIModuleSpec> getJSIModules(ReactApplicationContext reactContext, JavaScriptContextHolder jsContext) {
        try {
            return super.getJSIModules(reactContext, jsContext);
        } finally {
            NativeNetModule.install(reactContext, jsContext);
        }
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a new module instance, and it is the only native module this package
        // supplies.
        return Collections.singletonList(new NativeNetModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
