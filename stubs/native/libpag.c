/*
 * Stand-in for libpag's native renderer (liblibpag.so), which is built for Android devices only
 * and is not rebuilt here. It holds the natives that org.libpag.PAGFilter declares and those that
 * loading a PAGFile from a file path needs: a file loads only where its path exists, and a filter
 * keeps what is set on it. Nothing is rendered.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <unistd.h>

typedef struct {
    jboolean visible;
    jlong duration;
    jlong current_time;
    jboolean excluded;
} Filter;

static Filter *filter_of(JNIEnv *env, jobject self) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jfieldID field = (*env)->GetFieldID(env, cls, "nativeContext", "J");
    return (Filter *) (intptr_t) (*env)->GetLongField(env, self, field);
}

static jobject make(JNIEnv *env, const char *class_name, jlong context) {
    jclass cls = (*env)->FindClass(env, class_name);
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(J)V");
    return (*env)->NewObject(env, cls, init, context);
}

JNIEXPORT void JNICALL Java_org_libpag_PAGLayer_nativeInit(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_org_libpag_PAGComposition_nativeInit(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_org_libpag_PAGFile_nativeInit(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_org_libpag_PAGFilter_nativeInit(JNIEnv *env, jclass cls) {}

JNIEXPORT jobject JNICALL Java_org_libpag_PAGFile_LoadFromPath(JNIEnv *env, jclass cls, jstring path) {
    if (path == NULL) {
        return NULL;
    }
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    int exists = access(chars, R_OK) == 0;
    (*env)->ReleaseStringUTFChars(env, path, chars);
    /* The file's handle only has to be non-zero: nothing is read from it. */
    return exists ? make(env, "org/libpag/PAGFile", 1) : NULL;
}

JNIEXPORT jobject JNICALL Java_org_libpag_PAGFilter_FromPAGFile(JNIEnv *env, jclass cls, jobject file, jint index) {
    if (file == NULL) {
        return NULL;
    }
    Filter *filter = calloc(1, sizeof(Filter));
    filter->visible = JNI_TRUE;
    return make(env, "org/libpag/PAGFilter", (jlong) (intptr_t) filter);
}

JNIEXPORT jboolean JNICALL Java_org_libpag_PAGFilter_visible(JNIEnv *env, jobject self) {
    return filter_of(env, self)->visible;
}

JNIEXPORT void JNICALL Java_org_libpag_PAGFilter_setVisible(JNIEnv *env, jobject self, jboolean visible) {
    filter_of(env, self)->visible = visible;
}

JNIEXPORT jlong JNICALL Java_org_libpag_PAGFilter_duration(JNIEnv *env, jobject self) {
    return filter_of(env, self)->duration;
}

JNIEXPORT void JNICALL Java_org_libpag_PAGFilter_setDuration(JNIEnv *env, jobject self, jlong duration) {
    filter_of(env, self)->duration = duration;
}

JNIEXPORT jlong JNICALL Java_org_libpag_PAGFilter_currentTime(JNIEnv *env, jobject self) {
    return filter_of(env, self)->current_time;
}

JNIEXPORT void JNICALL Java_org_libpag_PAGFilter_setCurrentTime(JNIEnv *env, jobject self, jlong time) {
    filter_of(env, self)->current_time = time;
}

JNIEXPORT jboolean JNICALL Java_org_libpag_PAGFilter_excludedFromTimeline(JNIEnv *env, jobject self) {
    return filter_of(env, self)->excluded;
}

JNIEXPORT void JNICALL Java_org_libpag_PAGFilter_setExcludedFromTimeline(JNIEnv *env, jobject self, jboolean excluded) {
    filter_of(env, self)->excluded = excluded;
}

JNIEXPORT void JNICALL Java_org_libpag_PAGFilter_nativeRelease(JNIEnv *env, jobject self) {
    free(filter_of(env, self));
}
