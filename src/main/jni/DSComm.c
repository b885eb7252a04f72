/*
 * libDSComm: the native side of DasPrint (USB), WifiAdmin (WiFi socket) and DeviceListActivity.
 * The USB work calls back into Daslib, the Java helper around UsbManager; the library keeps the
 * scanned device, its connection, interface and bulk endpoints.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define TIMEOUT 3000
#define CHUNK 16384
#define USB_CLASS_PRINTER 7
#define XFER_BULK 2
#define DIR_OUT 0
#define DIR_IN 0x80
#define BOND_BONDED 12

#define SIG_DEVICE "Landroid/hardware/usb/UsbDevice;"
#define SIG_CONN "Landroid/hardware/usb/UsbDeviceConnection;"
#define SIG_IFACE "Landroid/hardware/usb/UsbInterface;"
#define SIG_EP "Landroid/hardware/usb/UsbEndpoint;"

/* WifiAdmin states, as ReadStat reports them */
#define WF_CLOSED 0
#define WF_FAILED 1
#define WF_CONNECTING 2
#define WF_CONNECTED 3

static jobject g_lib, g_device, g_conn, g_iface, g_in, g_out;
static jobject w_out, w_in;
static int w_state = WF_CLOSED;

static void drop(JNIEnv *env, jobject *ref) {
    if (*ref) {
        (*env)->DeleteGlobalRef(env, *ref);
        *ref = NULL;
    }
}

static void keep(JNIEnv *env, jobject *ref, jobject value) {
    drop(env, ref);
    *ref = value ? (*env)->NewGlobalRef(env, value) : NULL;
}

static jmethodID method(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID id = (*env)->GetMethodID(env, cls, name, sig);
    (*env)->DeleteLocalRef(env, cls);
    return id;
}

static jobject callObject(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    va_list args;
    va_start(args, sig);
    jobject result = (*env)->CallObjectMethodV(env, obj, method(env, obj, name, sig), args);
    va_end(args);
    return (*env)->ExceptionCheck(env) ? NULL : result;
}

static jint callInt(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    va_list args;
    va_start(args, sig);
    jint result = (*env)->CallIntMethodV(env, obj, method(env, obj, name, sig), args);
    va_end(args);
    return (*env)->ExceptionCheck(env) ? -1 : result;
}

static jboolean callBool(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    va_list args;
    va_start(args, sig);
    jboolean result = (*env)->CallBooleanMethodV(env, obj, method(env, obj, name, sig), args);
    va_end(args);
    return (*env)->ExceptionCheck(env) ? JNI_FALSE : result;
}

static void callVoid(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    va_list args;
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, obj, method(env, obj, name, sig), args);
    va_end(args);
}

static jbyteArray empty(JNIEnv *env) {
    return (*env)->NewByteArray(env, 0);
}

/* ---------------------------------------------------------------- USB (DasPrint) */

/* The first bulk endpoint of the interface in the given direction, or NULL. */
static jobject bulkEndpoint(JNIEnv *env, jobject iface, int direction) {
    jint count = callInt(env, g_lib, "getmyEndpointNum", "(" SIG_IFACE ")I", iface);
    for (jint i = 0; i < count; i++) {
        jobject ep = callObject(env, g_lib, "getmyEndpoint", "(" SIG_IFACE "I)" SIG_EP, iface, i);
        if (ep == NULL) return NULL;
        if (callInt(env, ep, "getType", "()I") == XFER_BULK
                && callInt(env, ep, "getDirection", "()I") == direction) {
            return ep;
        }
        (*env)->DeleteLocalRef(env, ep);
    }
    return NULL;
}

static jobject usbInterface(JNIEnv *env, jobject device, jint index) {
    return callObject(env, g_lib, "getmyInterface", "(" SIG_DEVICE "I)" SIG_IFACE, device, index);
}

/* A printer is a device with a printer-class interface or a bulk OUT endpoint. */
static int isPrinter(JNIEnv *env, jobject device) {
    jint count = callInt(env, device, "getInterfaceCount", "()I");
    for (jint i = 0; i < count; i++) {
        jobject iface = usbInterface(env, device, i);
        if (iface == NULL) return 0;
        int found = callInt(env, iface, "getInterfaceClass", "()I") == USB_CLASS_PRINTER
                || bulkEndpoint(env, iface, DIR_OUT) != NULL;
        (*env)->DeleteLocalRef(env, iface);
        if (found) return 1;
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_fendario_print_DasPrint_dsscan(JNIEnv *env, jobject thiz, jobject context) {
    jclass cls = (*env)->FindClass(env, "com/fendario/print/Daslib");
    if (cls == NULL) return -1;
    jobject lib = (*env)->NewObject(env, cls,
            (*env)->GetMethodID(env, cls, "<init>", "(Landroid/content/Context;)V"), context);
    if (lib == NULL) return -1;
    keep(env, &g_lib, lib);
    drop(env, &g_device);
    jobject map = callObject(env, lib, "getMap", "()Ljava/util/HashMap;");
    if (map == NULL) return -1;
    jobject values = callObject(env, map, "values", "()Ljava/util/Collection;");
    jobjectArray devices = (jobjectArray) callObject(env, values, "toArray", "()[Ljava/lang/Object;");
    if (devices == NULL) return -1;
    jsize count = (*env)->GetArrayLength(env, devices);
    for (jsize i = 0; i < count; i++) {
        jobject device = (*env)->GetObjectArrayElement(env, devices, i);
        if (isPrinter(env, device)) {
            keep(env, &g_device, device);
            return 0;
        }
        (*env)->DeleteLocalRef(env, device);
    }
    return -1;
}

JNIEXPORT jboolean JNICALL Java_com_fendario_print_DasPrint_DSHasPermission(JNIEnv *env, jobject thiz) {
    if (g_device == NULL) return JNI_FALSE;
    jboolean has = callBool(env, g_lib, "haspermission", "(" SIG_DEVICE ")Z", g_device);
    if (!has) {
        /* asks the user; the answer comes later */
        callBool(env, g_lib, "getPermission", "(" SIG_DEVICE ")Z", g_device);
    }
    return has;
}

JNIEXPORT void JNICALL Java_com_fendario_print_DasPrint_DSCloseUsb(JNIEnv *env, jobject thiz) {
    if (g_conn != NULL) {
        if (g_iface != NULL) {
            callBool(env, g_lib, "releaseMyInterface", "(" SIG_CONN SIG_IFACE ")Z", g_conn, g_iface);
        }
        callVoid(env, g_conn, "close", "()V");
    }
    drop(env, &g_conn);
    drop(env, &g_iface);
    drop(env, &g_in);
    drop(env, &g_out);
}

JNIEXPORT jboolean JNICALL Java_com_fendario_print_DasPrint_DSOpenUsb(JNIEnv *env, jobject thiz) {
    if (g_device == NULL || !callBool(env, g_lib, "haspermission", "(" SIG_DEVICE ")Z", g_device)) {
        return JNI_FALSE;
    }
    Java_com_fendario_print_DasPrint_DSCloseUsb(env, thiz);
    jobject conn = callObject(env, g_lib, "openusbDevice", "(" SIG_DEVICE ")" SIG_CONN, g_device);
    if (conn == NULL) return JNI_FALSE;
    jint count = callInt(env, g_device, "getInterfaceCount", "()I");
    for (jint i = 0; i < count; i++) {
        jobject iface = usbInterface(env, g_device, i);
        jobject out = iface ? bulkEndpoint(env, iface, DIR_OUT) : NULL;
        if (out != NULL) {
            if (!callBool(env, g_lib, "claimMyInterface", "(" SIG_CONN SIG_IFACE ")Z", conn, iface)) break;
            keep(env, &g_conn, conn);
            keep(env, &g_iface, iface);
            keep(env, &g_out, out);
            keep(env, &g_in, bulkEndpoint(env, iface, DIR_IN));
            return JNI_TRUE;
        }
    }
    if (!(*env)->ExceptionCheck(env)) callVoid(env, conn, "close", "()V");
    return JNI_FALSE;
}

static jint bulk(JNIEnv *env, jobject ep, jbyteArray buffer, jint length) {
    return callInt(env, g_lib, "mybulkTransfer", "(" SIG_CONN SIG_EP "[BII)I",
            g_conn, ep, buffer, length, TIMEOUT);
}

/* Sends the first length bytes of buf over bulk OUT, in pieces of at most CHUNK. */
static jboolean send(JNIEnv *env, jbyteArray buf, jint length) {
    if (buf == NULL || g_conn == NULL || g_out == NULL) return JNI_FALSE;
    jsize size = (*env)->GetArrayLength(env, buf);
    if (length > size) length = size;
    jbyte *bytes = (*env)->GetByteArrayElements(env, buf, NULL);
    jint sent = 0;
    while (sent < length) {
        jint n = length - sent < CHUNK ? length - sent : CHUNK;
        jbyteArray part = (*env)->NewByteArray(env, n);
        (*env)->SetByteArrayRegion(env, part, 0, n, bytes + sent);
        jint r = bulk(env, g_out, part, n);
        (*env)->DeleteLocalRef(env, part);
        if (r <= 0) break;
        sent += r;
    }
    (*env)->ReleaseByteArrayElements(env, buf, bytes, JNI_ABORT);
    return sent >= length;
}

JNIEXPORT jboolean JNICALL Java_com_fendario_print_DasPrint_DSPrint(JNIEnv *env, jobject thiz, jbyteArray buf, jint length) {
    return send(env, buf, length);
}

static jint control(JNIEnv *env, jint type, jint request, jint index, jbyteArray buf, jint length) {
    jsize size = (*env)->GetArrayLength(env, buf);
    if (length > size) length = size;
    return callInt(env, g_lib, "mycontrolTransfer", "(" SIG_CONN "IIII[BII)I",
            g_conn, type, request, 0, index, buf, length, TIMEOUT);
}

/* USB printer class requests: 0 GET_DEVICE_ID, 1 GET_PORT_STATUS. */
JNIEXPORT jbyteArray JNICALL Java_com_fendario_print_DasPrint_standRequest(JNIEnv *env, jobject thiz, jbyte header, jbyteArray buf, jint len) {
    if (g_conn == NULL) return empty(env);
    jint id = callInt(env, g_iface, "getId", "()I");
    jint index = header == 0 ? (id << 8) | callInt(env, g_iface, "getAlternateSetting", "()I") : id;
    return control(env, 0xA1, header, index, buf, len) >= 0 ? buf : empty(env);
}

JNIEXPORT jbyteArray JNICALL Java_com_fendario_print_DasPrint_venderRequest(JNIEnv *env, jobject thiz, jbyte code, jbyteArray buf) {
    if (g_conn == NULL) return empty(env);
    jint id = callInt(env, g_iface, "getId", "()I");
    return control(env, 0xC1, code, id, buf, (*env)->GetArrayLength(env, buf)) >= 0 ? buf : empty(env);
}

JNIEXPORT jboolean JNICALL Java_com_fendario_print_DasPrint_setVenderRequest(JNIEnv *env, jobject thiz, jbyte code, jbyteArray data, jint len) {
    if (g_conn == NULL) return JNI_FALSE;
    jint id = callInt(env, g_iface, "getId", "()I");
    return control(env, 0x41, code, id, data, len) >= 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_fendario_print_DasPrint_getPrinterID(JNIEnv *env, jobject thiz, jbyte model) {
    if (g_conn == NULL || g_in == NULL) return NULL;
    return (jbyteArray) callObject(env, g_lib, "getPrinterID", "(" SIG_CONN SIG_EP SIG_EP ")[B", g_conn, g_in, g_out);
}

/* Sends len bytes of request (if any), then reads the reply into accept. */
JNIEXPORT jbyteArray JNICALL Java_com_fendario_print_DasPrint_getFromPrint(JNIEnv *env, jobject thiz, jbyteArray request, jint len, jbyteArray accept) {
    if (request == NULL || accept == NULL) return NULL;
    if (g_conn == NULL || g_in == NULL) return empty(env);
    jsize size = (*env)->GetArrayLength(env, request);
    if (len > size) len = size;
    if (len > 0 && !send(env, request, len)) return empty(env);
    return bulk(env, g_in, accept, (*env)->GetArrayLength(env, accept)) >= 0 ? accept : empty(env);
}

/* ---------------------------------------------------------------- WiFi (WifiAdmin) */

static void report(JNIEnv *env, jobject handler, const char *text) {
    jobject msg = callObject(env, handler, "obtainMessage", "(I)Landroid/os/Message;", 1);
    jclass bundleClass = (*env)->FindClass(env, "android/os/Bundle");
    jobject bundle = (*env)->NewObject(env, bundleClass, (*env)->GetMethodID(env, bundleClass, "<init>", "()V"));
    callVoid(env, bundle, "putString", "(Ljava/lang/String;Ljava/lang/String;)V",
            (*env)->NewStringUTF(env, "READDATE"), (*env)->NewStringUTF(env, text));
    callVoid(env, msg, "setData", "(Landroid/os/Bundle;)V", bundle);
    callBool(env, handler, "sendMessage", "(Landroid/os/Message;)Z", msg);
}

/* Connects the socket to ip:port; a failure leaves its exception pending for WifiAdmin's catch. */
JNIEXPORT void JNICALL Java_com_fendario_print_WifiAdmin_openWifiport(JNIEnv *env, jobject thiz, jobject socket,
        jstring ip, jint port, jint timeout, jobject ops, jobject is, jobject handler, jbyteArray buffer, jint count) {
    w_state = WF_CONNECTING;
    jclass cls = (*env)->FindClass(env, "java/net/InetSocketAddress");
    jobject address = (*env)->NewObject(env, cls,
            (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;I)V"), ip, port);
    if (address != NULL) {
        callVoid(env, socket, "connect", "(Ljava/net/SocketAddress;I)V", address, timeout);
    }
    jobject out = (*env)->ExceptionCheck(env) ? NULL : callObject(env, socket, "getOutputStream", "()Ljava/io/OutputStream;");
    jobject in = out == NULL ? NULL : callObject(env, socket, "getInputStream", "()Ljava/io/InputStream;");
    if (in == NULL) {
        w_state = WF_FAILED;
        return;
    }
    keep(env, &w_out, out);
    keep(env, &w_in, in);
    w_state = WF_CONNECTED;
    report(env, handler, "2");
}

JNIEXPORT jboolean JNICALL Java_com_fendario_print_WifiAdmin_getConnectedState(JNIEnv *env, jobject thiz) {
    return w_state == WF_CONNECTED;
}

JNIEXPORT jint JNICALL Java_com_fendario_print_WifiAdmin_getNstate(JNIEnv *env, jobject thiz) {
    return w_state;
}

JNIEXPORT void JNICALL Java_com_fendario_print_WifiAdmin_setClose(JNIEnv *env, jobject thiz) {
    drop(env, &w_out);
    drop(env, &w_in);
    w_state = WF_CLOSED;
}

JNIEXPORT jobject JNICALL Java_com_fendario_print_WifiAdmin_getO(JNIEnv *env, jobject thiz) {
    return w_out ? (*env)->NewLocalRef(env, w_out) : NULL;
}

JNIEXPORT jobject JNICALL Java_com_fendario_print_WifiAdmin_getI(JNIEnv *env, jobject thiz) {
    return w_in ? (*env)->NewLocalRef(env, w_in) : NULL;
}

/* ---------------------------------------------------------------- DeviceListActivity */

/* "name\naddress": the click handler takes the last 17 characters as the address. */
static jstring deviceItem(JNIEnv *env, jobject device) {
    jstring name = (jstring) callObject(env, device, "getName", "()Ljava/lang/String;");
    jstring address = (jstring) callObject(env, device, "getAddress", "()Ljava/lang/String;");
    if (address == NULL) return NULL;
    const char *n = name ? (*env)->GetStringUTFChars(env, name, NULL) : "";
    const char *a = (*env)->GetStringUTFChars(env, address, NULL);
    size_t size = strlen(n) + strlen(a) + 2;
    char *text = malloc(size);
    snprintf(text, size, "%s\n%s", n, a);
    jstring item = (*env)->NewStringUTF(env, text);
    free(text);
    if (name) (*env)->ReleaseStringUTFChars(env, name, n);
    (*env)->ReleaseStringUTFChars(env, address, a);
    return item;
}

JNIEXPORT void JNICALL Java_com_fendario_print_DeviceListActivity_addpairedItem(JNIEnv *env, jobject thiz, jobject adapter, jobject device) {
    jstring item = deviceItem(env, device);
    if (item != NULL) callVoid(env, adapter, "add", "(Ljava/lang/Object;)V", item);
}

/* A device found by discovery is listed once, and not when it is bonded (already listed). */
JNIEXPORT void JNICALL Java_com_fendario_print_DeviceListActivity_addnewItem(JNIEnv *env, jobject thiz, jobject adapter, jobject intent) {
    jobject device = callObject(env, intent, "getParcelableExtra", "(Ljava/lang/String;)Landroid/os/Parcelable;",
            (*env)->NewStringUTF(env, "android.bluetooth.device.extra.DEVICE"));
    if (device == NULL || callInt(env, device, "getBondState", "()I") == BOND_BONDED) return;
    jstring item = deviceItem(env, device);
    if (item != NULL && callInt(env, adapter, "getPosition", "(Ljava/lang/Object;)I", item) < 0) {
        callVoid(env, adapter, "add", "(Ljava/lang/Object;)V", item);
    }
}
