/*
 * Stand-in for the native libraries that can't load on a desktop JVM: React Native's bridge,
 * Hermes, Reanimated's C++ and nativenet. The build places this one library under each name
 * that is loaded. It defines only the native methods that the jobs reach, and installs nothing:
 * there is no JS runtime here.
 */
#include <jni.h>

JNIEXPORT jobject JNICALL Java_com_swmansion_reanimated_Scheduler_initHybrid(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_facebook_hermes_reactexecutor_HermesExecutor_initHybridDefaultConfig(
        JNIEnv *env, jclass cls, jboolean enableDebugger, jstring debuggerName) {
    return NULL;
}

JNIEXPORT void JNICALL Java_com_zenmevel_NativeNetModule_installNative(
        JNIEnv *env, jclass cls, jstring caBundle, jlong jsContext, jobject jsCallInvokerHolder, jobject scheduler) {
}
