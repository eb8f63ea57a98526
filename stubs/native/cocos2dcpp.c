/* Stand-in for the game's libcocos2dcpp.so: implements JniHelper's natives by printing what the game received
 * (to stdout, and appended to the file named by COCOS2DCPP_LOG when that is set). */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void say(const char *fmt, ...)
{
    va_list ap;
    const char *path = getenv("COCOS2DCPP_LOG");
    FILE *log = path ? fopen(path, "a") : NULL;
    va_start(ap, fmt);
    printf("[cocos2dcpp] ");
    vprintf(fmt, ap);
    printf("\n");
    fflush(stdout);
    va_end(ap);
    if (log) {
        va_start(ap, fmt);
        vfprintf(log, fmt, ap);
        fprintf(log, "\n");
        va_end(ap);
        fclose(log);
    }
}

static const char *chars(JNIEnv *env, jstring s)
{
    return s ? (*env)->GetStringUTFChars(env, s, NULL) : "";
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_returnLogin(JNIEnv *env, jclass cls)
{
    say("returnLogin");
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_saveLoginInfo(JNIEnv *env, jclass cls,
        jstring openid, jstring token, jstring timeStamp, jboolean autoLogin)
{
    say("saveLoginInfo openid=%s token=%s timeStamp=%s autoLogin=%s", chars(env, openid), chars(env, token),
            chars(env, timeStamp), autoLogin ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_shareGameCallback(JNIEnv *env, jclass cls)
{
    say("shareGameCallback");
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_reloadConfig(JNIEnv *env, jclass cls)
{
    say("reloadConfig");
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_playVideoCallback(JNIEnv *env, jclass cls)
{
    say("playVideoCallback");
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_isOpenSDKFacebook(JNIEnv *env, jclass cls, jint isOpen)
{
    say("isOpenSDKFacebook %d", (int) isOpen);
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_isOpenSDKOperat(JNIEnv *env, jclass cls, jint isOpen)
{
    say("isOpenSDKOperat %d", (int) isOpen);
}
