/*
 * Robolectric tests for the package and module, each building its context through
 * NativeNetHost.reactContext. They check four things: installing overwrites an earlier copy of the
 * CA bundle and publishes its path in CA_BUNDLE, the executor helpers return Hermes types, the
 * package registers exactly one module, and a failed copy logs one error and leaves no file open.
 */
package com.zenmevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.facebook.hermes.reactexecutor.HermesExecutor;
import com.facebook.hermes.reactexecutor.HermesExecutorFactory;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeNetModuleTest {
    /**
     * Log counts in the copy test are taken only under this tag, so other log output does not
     * affect them.
     */
    private static final String LOG_TAG = "NativeNet loading asset";

    @Test
    public void installCopiesTheCaBundleOverAnEarlierCopyAndHandsOnItsPath() throws Exception {
        ReactApplicationContext reactContext = NativeNetHost.reactContext();
        File copy = new File(reactContext.getFilesDir(), "cacert.pem");
        // Stale content makes the byte comparison below prove the copy overwrote the file, not
        // merely created it.
        Files.write(copy.toPath(), "stale".getBytes());

        // The copy happens as a side effect of getJSIModules, even though the list it returns is
        // empty.
        assertTrue(new NativeNetModulePackage().getJSIModules(reactContext, new JavaScriptContextHolder(0)).isEmpty());

        assertArrayEquals(Files.readAllBytes(new File("src/main/assets/cacert.pem").toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(copy.getAbsolutePath(), NativeNetModule.CA_BUNDLE);
    }

    @Test
    public void makesTheHermesExecutor() {
        assertTrue(NativeNetModule.makeJSExecutorFactory() instanceof HermesExecutorFactory);
        assertTrue(NativeNetModule.makeJSExecutor() instanceof HermesExecutor);
    }

    @Test
    public void packageRegistersTheNativeNetModule() {
        List<NativeModule> modules = new NativeNetModulePackage().createNativeModules(NativeNetHost.reactContext());

        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof NativeNetModule);
        assertEquals("NativeNet", modules.get(0).getName());
    }

    @Test
    public void failedCopyLogsAnErrorAndNoSuccessAndClosesTheFile() throws Exception {
        ReactApplicationContext reactContext = NativeNetHost.reactContext();
        File copy = new File(reactContext.getFilesDir(), "cacert.pem");
        // A directory in the file's place makes opening it for writing fail; mkdirs returns true
        // only if it created the directory.
        assertTrue(copy.mkdirs());

        NativeNetModule.copyCaBundleFromAssetsToInternalStorage(reactContext);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(LOG_TAG);
        // Exactly one entry means an error was logged and no success line followed it.
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);

        // Storage full: the file opens, then the write fails.
        assertTrue(copy.delete());
        // On Linux, /dev/full opens normally but every write fails with ENOSPC.
        Files.createSymbolicLink(copy.toPath(), Paths.get("/dev/full"));
        NativeNetModule.copyCaBundleFromAssetsToInternalStorage(reactContext);
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag(LOG_TAG).get(1).type);
        // Each /proc/self/fd entry resolves to what the JVM holds open, so an unclosed stream from
        // the failed write would show up as /dev/full.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals("/dev/full", fd.getCanonicalPath());
        }
    }
}
