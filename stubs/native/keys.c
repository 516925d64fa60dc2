/*
 * Stand-in for the app's native "keys" library. The real library's strings are hidden and are not
 * rebuilt here: each function hands back a setting (a Java system property) that the start command
 * and the tests set: the AES key, the API key, the IV, and the backend URL encrypted the way
 * Javaaescipher.encrypt makes it, so Javaaescipher.decrypt() works as written.
 */
#include <jni.h>

static jstring property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name),
                                                    (*env)->NewStringUTF(env, ""));
}

JNIEXPORT jstring JNICALL Java_com_lorlelix_skweb_Utlis_Javaaescipher_getKey(JNIEnv *env, jclass cls) {
    return property(env, "skweb.keys.key");
}

JNIEXPORT jstring JNICALL Java_com_lorlelix_skweb_Utlis_Javaaescipher_getIV(JNIEnv *env, jclass cls) {
    return property(env, "skweb.keys.iv");
}

JNIEXPORT jstring JNICALL Java_com_lorlelix_skweb_Utlis_Javaaescipher_getdata(JNIEnv *env, jclass cls) {
    return property(env, "skweb.keys.data");
}

JNIEXPORT jstring JNICALL Java_com_lorlelix_skweb_Utlis_API_getapiKey(JNIEnv *env, jclass cls) {
    return property(env, "skweb.keys.apikey");
}
