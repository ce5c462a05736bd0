/*
 * Stand-in for the camera maker's prebuilt libmainvideo, the WiFi camera's driver, which can't
 * be had here. It acts as a camera on WiFi for com.zenvevan.ffcamlib.Ipcameral: startPlay
 * connects after a short wait, playVideo hands RGB_565 frames (about 25 a second, their colour
 * changing over time) to videoDataCallback while connected, startRecord appends each frame to
 * the given file until stopRecord, stopPlay disconnects. Only the natives the app calls are here.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <time.h>
#include <unistd.h>

#define WIDTH 320
#define HEIGHT 240
#define FRAME_MS 40
#define CONNECT_WAIT_US 300000

static JavaVM *jvm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jobject camera;           /* the Ipcameral that initIpcamLib kept, called back */
static int connected;
static int connect_round;        /* bumped by startPlay, stopPlay, deinit: a stale connect gives up */
static long long last_frame_ms = -FRAME_MS;
static FILE *record_file;
static uint16_t frame[WIDTH * HEIGHT];

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	jvm = vm;
	return JNI_VERSION_1_6;
}

static long long now_ms(void)
{
	struct timespec t;
	clock_gettime(CLOCK_MONOTONIC, &t);
	return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

static void call_status(JNIEnv *env, jobject cam, int state)
{
	jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, cam),
			"cameraStatusChangedCallback", "(I)V");
	(*env)->CallVoidMethod(env, cam, m, state);
}

static void *connect_thread(void *arg)
{
	int round = (int) (intptr_t) arg;
	JNIEnv *env;
	jobject cam = NULL;

	usleep(CONNECT_WAIT_US);
	if ((*jvm)->AttachCurrentThread(jvm, (void **) &env, NULL) != JNI_OK)
		return NULL;
	pthread_mutex_lock(&lock);
	if (camera && round == connect_round) {
		connected = 1;
		cam = (*env)->NewLocalRef(env, camera);
	}
	pthread_mutex_unlock(&lock);
	if (cam) {
		call_status(env, cam, 1);
		if ((*env)->ExceptionCheck(env)) {
			(*env)->ExceptionDescribe(env);
			(*env)->ExceptionClear(env);
		}
	}
	(*jvm)->DetachCurrentThread(jvm);
	return NULL;
}

JNIEXPORT jint JNICALL Java_com_zenvevan_ffcamlib_Ipcameral_initIpcamLib(JNIEnv *env,
		jobject self, jint non_block_mode, jint num, jintArray streams, jint config)
{
	pthread_mutex_lock(&lock);
	if (camera)
		(*env)->DeleteGlobalRef(env, camera);
	camera = (*env)->NewGlobalRef(env, self);
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT void JNICALL Java_com_zenvevan_ffcamlib_Ipcameral_deinitIpcamLib(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&lock);
	connect_round++;
	connected = 0;
	if (record_file)
		fclose(record_file);
	record_file = NULL;
	if (camera)
		(*env)->DeleteGlobalRef(env, camera);
	camera = NULL;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_zenvevan_ffcamlib_Ipcameral_startPlay(JNIEnv *env, jobject self)
{
	pthread_t thread;
	int round;

	pthread_mutex_lock(&lock);
	round = ++connect_round;
	pthread_mutex_unlock(&lock);
	if (pthread_create(&thread, NULL, connect_thread, (void *) (intptr_t) round) == 0)
		pthread_detach(thread);
}

JNIEXPORT void JNICALL Java_com_zenvevan_ffcamlib_Ipcameral_stopPlay(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&lock);
	connect_round++;
	connected = 0;
	pthread_mutex_unlock(&lock);
	call_status(env, self, 2);
}

JNIEXPORT void JNICALL Java_com_zenvevan_ffcamlib_Ipcameral_playVideo(JNIEnv *env, jobject self)
{
	jbyteArray data = NULL;
	long long t;

	pthread_mutex_lock(&lock);
	t = now_ms();
	if (connected && t - last_frame_ms >= FRAME_MS) {
		last_frame_ms = t;
		/* one colour a frame, its red, green and blue parts running at different speeds */
		uint16_t colour = (uint16_t) (((t / 40 % 32) << 11) | ((t / 25 % 64) << 5) | (31 - t / 60 % 32));
		for (int i = 0; i < WIDTH * HEIGHT; i++)
			frame[i] = colour;
		if (record_file)
			fwrite(frame, sizeof frame, 1, record_file);
		data = (*env)->NewByteArray(env, sizeof frame);
		if (data)
			(*env)->SetByteArrayRegion(env, data, 0, sizeof frame, (const jbyte *) frame);
	}
	pthread_mutex_unlock(&lock);
	if (data) {
		jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self),
				"videoDataCallback", "(II[B)V");
		(*env)->CallVoidMethod(env, self, m, WIDTH, HEIGHT, data);
		(*env)->DeleteLocalRef(env, data);
	}
}

JNIEXPORT void JNICALL Java_com_zenvevan_ffcamlib_Ipcameral_startRecord(JNIEnv *env, jobject self,
		jstring file)
{
	const char *path = (*env)->GetStringUTFChars(env, file, NULL);

	if (!path)
		return;
	pthread_mutex_lock(&lock);
	if (record_file)
		fclose(record_file);
	record_file = fopen(path, "wb");
	if (!record_file)
		perror(path);
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, file, path);
}

JNIEXPORT void JNICALL Java_com_zenvevan_ffcamlib_Ipcameral_stopRecord(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&lock);
	if (record_file)
		fclose(record_file);
	record_file = NULL;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_zenvevan_ffcamlib_Ipcameral_setParameter(JNIEnv *env, jobject self,
		jstring name, jint namelen, jchar rwmode, jchar value)
{
	const char *cmd = (*env)->GetStringUTFChars(env, name, NULL);

	fprintf(stderr, "mainvideo setParameter %s (%d) rwmode 0x%02x value %u\n",
			cmd ? cmd : "(null)", namelen, rwmode, value);
	if (cmd)
		(*env)->ReleaseStringUTFChars(env, name, cmd);
	return 0;
}

JNIEXPORT void JNICALL Java_com_zenvevan_ffcamlib_Ipcameral_sendCtrlData(JNIEnv *env, jobject self,
		jbyteArray buf, jint bufsize)
{
	jsize len = buf ? (*env)->GetArrayLength(env, buf) : 0;
	jbyte *bytes = buf ? (*env)->GetByteArrayElements(env, buf, NULL) : NULL;

	fprintf(stderr, "mainvideo sendCtrlData %d bytes:", bufsize);
	for (jsize i = 0; bytes && i < bufsize && i < len; i++)
		fprintf(stderr, " %02x", (unsigned char) bytes[i]);
	fprintf(stderr, "\n");
	if (bytes)
		(*env)->ReleaseByteArrayElements(env, buf, bytes, JNI_ABORT);
}
