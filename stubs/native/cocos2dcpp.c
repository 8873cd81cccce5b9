/* Stand-in for the game's native library: only the purchase callbacks, each printing its name on
 * Java's System.out. */
#include <jni.h>

static void print(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID field = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, field);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, name));
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_sanxiao_SanXiao1031_orderSuccess(JNIEnv *env, jclass cls) {
    print(env, "orderSuccess");
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_sanxiao_SanXiao1031_orderFaild(JNIEnv *env, jclass cls) {
    print(env, "orderFaild");
}
