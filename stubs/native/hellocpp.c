/* Stand-in for the game's native library (engine, C++ game and Lua scripts).
 * It runs no Lua: doLuaString hands the string to android.util.Log under the tag "lua". */
#include <jni.h>

JNIEXPORT void JNICALL Java_org_cocos2dx_hellocpp_HelloCpp_doLuaString(JNIEnv *env, jclass cls, jstring slua)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "lua"), slua);
}
