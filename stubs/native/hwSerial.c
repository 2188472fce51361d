// Stand-in for the device's libhwSerial.so: the JNI methods of com.android.hw.SerialPort on a POSIX tty.
#include <jni.h>
#include <fcntl.h>
#include <termios.h>
#include <unistd.h>

static speed_t to_speed(int baud) {
    switch (baud) {
    case 300: return B300; case 600: return B600; case 1200: return B1200; case 2400: return B2400;
    case 4800: return B4800; case 9600: return B9600; case 19200: return B19200; case 38400: return B38400;
    case 57600: return B57600; case 115200: return B115200; case 230400: return B230400;
    case 460800: return B460800;
    default: return 0;
    }
}

static jobject new_fd(JNIEnv *env, int fd) {
    jclass cls = (*env)->FindClass(env, "java/io/FileDescriptor");
    jobject obj = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    (*env)->SetIntField(env, obj, (*env)->GetFieldID(env, cls, "fd", "I"), fd);
    return obj;
}

/* Opens path and, when it is a terminal, sets raw mode with the given speed and framing. */
static int open_port(const char *path, int baud, char parity, int dataBits, int stopBits, int flags) {
    int fd = open(path, O_RDWR | O_NOCTTY | flags);
    if (fd < 0) return -1;
    if (!isatty(fd)) return fd;
    struct termios t;
    speed_t speed = to_speed(baud);
    if (speed == 0 || tcgetattr(fd, &t) != 0) { close(fd); return -1; }
    cfmakeraw(&t);
    cfsetispeed(&t, speed);
    cfsetospeed(&t, speed);
    t.c_cflag &= ~(CSIZE | PARENB | PARODD | CSTOPB);
    t.c_cflag |= CLOCAL | CREAD;
    t.c_cflag |= dataBits == 5 ? CS5 : dataBits == 6 ? CS6 : dataBits == 7 ? CS7 : CS8;
    if (parity == 'o' || parity == 'O') t.c_cflag |= PARENB | PARODD;
    if (parity == 'e' || parity == 'E') t.c_cflag |= PARENB;
    if (stopBits == 2) t.c_cflag |= CSTOPB;
    if (tcsetattr(fd, TCSANOW, &t) != 0) { close(fd); return -1; }
    return fd;
}

JNIEXPORT jobject JNICALL Java_com_android_hw_SerialPort_nativeSerialPortOpen(JNIEnv *env, jobject thiz,
        jstring path, jint baud, jchar parity, jint dataBits, jint stopBits) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = open_port(p, baud, (char) parity, dataBits, stopBits, 0);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return fd < 0 ? NULL : new_fd(env, fd);
}

JNIEXPORT jobject JNICALL Java_com_android_hw_SerialPort_native_1open(JNIEnv *env, jclass cls,
        jstring path, jint baud, jint flags) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = open_port(p, baud, 'N', 8, 1, flags);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return fd < 0 ? NULL : new_fd(env, fd);
}

/* Closes the descriptor the object holds in mFd. */
JNIEXPORT jint JNICALL Java_com_android_hw_SerialPort_native_1close(JNIEnv *env, jobject thiz) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jobject fdObj = (*env)->GetObjectField(env, thiz, (*env)->GetFieldID(env, cls, "mFd", "Ljava/io/FileDescriptor;"));
    if (fdObj == NULL) return -1;
    jclass fdCls = (*env)->FindClass(env, "java/io/FileDescriptor");
    jint fd = (*env)->GetIntField(env, fdObj, (*env)->GetFieldID(env, fdCls, "fd", "I"));
    return close(fd);
}
