package com.zenmevel;

import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.swmansion.reanimated.ReanimatedJSIModulePackage;

import java.util.List;

/**
 * Installs NativeNetModule alongside the Reanimated JSI modules on the same JS context.
 */
public class NativeNetModulePackage extends ReanimatedJSIModulePackage {
    @Override
    public List<JSIModuleSpec> getJSIModules(ReactApplicationContext reactContext, JavaScriptContextHolder jsContext) {
        try {
            return super.getJSIModules(reactContext, jsContext);
        } finally {
            NativeNetModule.install(reactContext, jsContext);
        }
    }
}
