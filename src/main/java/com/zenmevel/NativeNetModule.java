/*
 * Loads the two native libraries once, when the class is initialized, and exposes a React Native
 * module named "NativeNet". install prepares the CA bundle file and then hands the JS runtime, the
 * call invoker and a Reanimated Scheduler to native code. makeJSExecutor builds a Hermes executor
 * through makeJSExecutorFactory and returns null if creation throws.
 */
package com.zenmevel;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.facebook.hermes.reactexecutor.HermesExecutorFactory;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.JavaScriptExecutor;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.turbomodule.core.CallInvokerHolderImpl;
import com.facebook.soloader.SoLoader;
import com.swmansion.reanimated.Scheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class NativeNetModule extends ReactContextBaseJavaModule {
    static {
        System.loadLibrary("reanimated");
        System.loadLibrary("nativenet");
        TAG = "NativeNet";
    }

    /**
     * Stays null until install runs, then holds the absolute path of the copied bundle.
     */
    static String CA_BUNDLE;
    private static final String CA_BUNDLE_NAME = "cacert.pem";
    static String TAG;

    public NativeNetModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return TAG;
    }

    public static void install(ReactApplicationContext reactContext, JavaScriptContextHolder jsContext) {
        CallInvokerHolderImpl jsCallInvokerHolder = (CallInvokerHolderImpl)reactContext.getCatalystInstance().getJSCallInvokerHolder();
        // The copy has to come before installNative, which receives the file's path; if the copy
        // fails it only logs, and the path is still computed and passed on.
        copyCaBundleFromAssetsToInternalStorage(reactContext);
        CA_BUNDLE = getCaBundlePath(reactContext);
        // install hooks
        SoLoader.init(reactContext, false);
        // jsContext.get() yields the runtime handle as a long, which is how installNative receives
        // it.
        installNative(CA_BUNDLE, jsContext.get(), jsCallInvokerHolder, new Scheduler(reactContext));
    }

    private static native void installNative(String caBundle, long jsContext, CallInvokerHolderImpl jsCallInvokerHolder, Scheduler scheduler);

    /**
     * Overwrites any earlier copy in the files dir on each call.
     */
    public static void copyCaBundleFromAssetsToInternalStorage(Context context) {
        AssetManager am = context.getApplicationContext().getAssets();
        File fout = new File(context.getApplicationContext().getFilesDir(), CA_BUNDLE_NAME);
        // try-with-resources closes both streams even on error; the false flag makes the stream
        // truncate rather than append.
        try (InputStream is = am.open(CA_BUNDLE_NAME);
             OutputStream fos = new FileOutputStream(fout, false)) {

            byte[] buffer = new byte[1024];
            int len;
            // Only len bytes are written because the last read can fill just part of the 1024-byte
            // buffer.
            while((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }

            fos.flush();
        } catch (Exception e) {
            Log.e("NativeNet loading asset", e.toString());
            return;
        }

        Log.i("NativeNet loading asset", "CA bundle copied to internal storage");
    }

    static String getCaBundlePath(Context context) {
        // Builds the same path the copy writes to without checking that the file exists.
        return new File(context.getApplicationContext().getFilesDir(), CA_BUNDLE_NAME).getAbsolutePath();
    }

    public static JavaScriptExecutor makeJSExecutor() {
        Log.i(TAG, "Creating JavaScriptExecutorFactory...");

        JavaScriptExecutorFactory factory = makeJSExecutorFactory();

        try {
            Log.i(TAG, "Factory created! Creating JavaScriptExecutor...");

            // An exception from create is caught below, logged with its stack trace, and turned
            // into a null return.
            return factory.create();
        } catch (Exception e) {
            Log.e(TAG, "Failed to create JavaScriptExecutor!");

            e.printStackTrace();

            return null;
        }
    }

    public static JavaScriptExecutorFactory makeJSExecutorFactory() {
        return new HermesExecutorFactory();
    }
}
