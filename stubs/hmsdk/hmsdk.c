/*
 * Stand-in for libhmsdk.so, the camera vendor's native SDK behind com.syrovan.api.HMJniInterface.
 * It implements only the natives the app calls. Its "cloud" is in memory: the accounts named by
 * the Java system property hmsdk.accounts ("user:password,user:password"), one fixed device tree
 * (three farm groups, devices, a DVS with channels, one device offline), and the connections,
 * trees and video streams opened through it. A device serves one stream a channel at a time; the
 * pictures themselves are not produced.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <sys/time.h>

#define FN(name) JNICALL Java_com_syrovan_api_HMJniInterface_##name

enum { DEVICE = 1, DVS = 2, GROUP = 3, CHANNEL = 4 };

struct node {
	int type;
	const char *name;
	int parent; /* index into nodes, -1 for the root */
	int index;  /* a channel's number on its DVS */
	int online;
};

static const struct node nodes[] = {
	/* 0 */ { GROUP, "我的设备", -1, 0, 1 },
	/* 1 */ { GROUP, "青稞农场", 0, 0, 1 },
	/* 2 */ { GROUP, "奶牛农场", 0, 0, 1 },
	/* 3 */ { GROUP, "温室大棚", 0, 0, 1 },
	/* 4 */ { DEVICE, "门卫室", 0, 0, 1 },
	/* 5 */ { DEVICE, "青稞田东", 1, 0, 1 },
	/* 6 */ { DEVICE, "青稞田西", 1, 0, 0 },
	/* 7 */ { GROUP, "牛舍", 2, 0, 1 },
	/* 8 */ { DEVICE, "一号牛舍", 7, 0, 1 },
	/* 9 */ { DEVICE, "二号牛舍", 7, 0, 1 },
	/* 10 */ { GROUP, "挤奶厅", 2, 0, 1 },
	/* 11 */ { DEVICE, "挤奶台", 10, 0, 1 },
	/* 12 */ { DEVICE, "饲料库", 2, 0, 1 },
	/* 13 */ { DVS, "大棚录像机", 3, 0, 1 },
	/* 14 */ { CHANNEL, "一号棚", 13, 0, 1 },
	/* 15 */ { CHANNEL, "二号棚", 13, 1, 1 },
	/* 16 */ { CHANNEL, "三号棚", 13, 2, 1 },
	/* 17 */ { DEVICE, "大棚入口", 3, 0, 1 },
};

#define NODE_COUNT ((int) (sizeof(nodes) / sizeof(nodes[0])))
#define NODE_BASE 1000 /* node handle = NODE_BASE + index, so 0 is never a node */
#define SLOTS 256

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int servers[SLOTS], trees[SLOTS];
static int streams[SLOTS][3]; /* play handle, node, channel */
static int last_handle;

static int node_at(jint handle) {
	int i = handle - NODE_BASE;
	return i >= 0 && i < NODE_COUNT ? i : -1;
}

/* Adds a new handle to the set, or returns -1 when it is full. */
static int open_handle(int *set) {
	int i, handle = -1;
	pthread_mutex_lock(&lock);
	for (i = 0; i < SLOTS; i++) {
		if (set[i] == 0) {
			set[i] = handle = ++last_handle;
			break;
		}
	}
	pthread_mutex_unlock(&lock);
	return handle;
}

/* Removes the handle from the set: 0, or -1 if it was not open. */
static int close_handle(int *set, int handle) {
	int i, result = -1;
	pthread_mutex_lock(&lock);
	for (i = 0; i < SLOTS && handle > 0; i++) {
		if (set[i] == handle) {
			set[i] = 0;
			result = 0;
		}
	}
	pthread_mutex_unlock(&lock);
	return result;
}

static int is_open(int *set, int handle) {
	int i, found = 0;
	pthread_mutex_lock(&lock);
	for (i = 0; i < SLOTS && handle > 0; i++) {
		found |= set[i] == handle;
	}
	pthread_mutex_unlock(&lock);
	return found;
}

static jstring string_field(JNIEnv *env, jobject obj, const char *name) {
	jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "Ljava/lang/String;");
	return (jstring) (*env)->GetObjectField(env, obj, f);
}

static int int_field(JNIEnv *env, jobject obj, const char *name) {
	return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I"));
}

static void set_int(JNIEnv *env, jobject obj, const char *name, jint value) {
	(*env)->SetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I"), value);
}

/* Whether "user:password" is one of the comma-separated accounts of hmsdk.accounts. */
static int account_known(JNIEnv *env, const char *user, const char *password) {
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "hmsdk.accounts"));
	const char *p;
	size_t ul = strlen(user), pl = strlen(password);
	int known = 0;
	if (value == NULL) {
		return 0;
	}
	const char *accounts = (*env)->GetStringUTFChars(env, value, NULL);
	for (p = accounts; *p && !known; p = strchr(p, ',') ? strchr(p, ',') + 1 : p + strlen(p)) {
		known = strncmp(p, user, ul) == 0 && p[ul] == ':' && strncmp(p + ul + 1, password, pl) == 0
				&& (p[ul + 1 + pl] == ',' || p[ul + 1 + pl] == 0);
	}
	(*env)->ReleaseStringUTFChars(env, value, accounts);
	return known;
}

JNIEXPORT jint FN(connectServer)(JNIEnv *env, jobject self, jobject info, jobject result) {
	jstring juser = string_field(env, info, "user"), jpassword = string_field(env, info, "password");
	const char *user = juser ? (*env)->GetStringUTFChars(env, juser, NULL) : "";
	const char *password = jpassword ? (*env)->GetStringUTFChars(env, jpassword, NULL) : "";
	const char *error = NULL;
	jint handle = -1;
	if (*user == 0 || *password == 0) {
		error = "用户名或密码为空";
	} else if (!account_known(env, user, password)) {
		error = "用户名或密码错误";
	} else if ((handle = open_handle(servers)) == -1) {
		error = "连接数已满";
	}
	if (juser) (*env)->ReleaseStringUTFChars(env, juser, user);
	if (jpassword) (*env)->ReleaseStringUTFChars(env, jpassword, password);
	if (error != NULL) {
		jmethodID append = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, result), "append",
				"(Ljava/lang/String;)Ljava/lang/StringBuilder;");
		(*env)->CallObjectMethod(env, result, append, (*env)->NewStringUTF(env, error));
	}
	return handle;
}

JNIEXPORT jint FN(disconnectServer)(JNIEnv *env, jobject self, jint server) {
	return close_handle(servers, server);
}

JNIEXPORT jint FN(getDeviceList)(JNIEnv *env, jobject self, jint server) {
	return is_open(servers, server) ? 0 : -1;
}

JNIEXPORT jint FN(getTransferInfo)(JNIEnv *env, jobject self, jint server) {
	return is_open(servers, server) ? 0 : -1;
}

JNIEXPORT jobject FN(getUserInfo)(JNIEnv *env, jobject self, jint server) {
	jclass cls;
	jobject info;
	if (!is_open(servers, server)) {
		return NULL;
	}
	cls = (*env)->FindClass(env, "com/syrovan/api/HMDefines$UserInfo");
	info = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
	set_int(env, info, "id", server);
	set_int(env, info, "useTransferService", 0);
	return info;
}

JNIEXPORT jint FN(getTree)(JNIEnv *env, jobject self, jint server) {
	return is_open(servers, server) ? open_handle(trees) : 0;
}

JNIEXPORT jint FN(releaseTree)(JNIEnv *env, jobject self, jint tree) {
	return close_handle(trees, tree);
}

JNIEXPORT jint FN(getRoot)(JNIEnv *env, jobject self, jint tree) {
	return is_open(trees, tree) ? NODE_BASE : 0;
}

JNIEXPORT jint FN(getChildrenCount)(JNIEnv *env, jobject self, jint node) {
	int i, n = 0, at = node_at(node);
	for (i = 0; i < NODE_COUNT && at >= 0; i++) {
		n += nodes[i].parent == at;
	}
	return n;
}

JNIEXPORT jint FN(getChildAt)(JNIEnv *env, jobject self, jint node, jint index) {
	int i, at = node_at(node);
	for (i = 0; i < NODE_COUNT && at >= 0; i++) {
		if (nodes[i].parent == at && index-- == 0) {
			return NODE_BASE + i;
		}
	}
	return 0;
}

JNIEXPORT jint FN(getNodeType)(JNIEnv *env, jobject self, jint node) {
	int at = node_at(node);
	return at < 0 ? 0 : nodes[at].type;
}

JNIEXPORT jstring FN(getNodeName)(JNIEnv *env, jobject self, jint node) {
	int at = node_at(node);
	return at < 0 ? NULL : (*env)->NewStringUTF(env, nodes[at].name);
}

JNIEXPORT jint FN(getParentId)(JNIEnv *env, jobject self, jint node) {
	int at = node_at(node);
	return at < 0 || nodes[at].parent < 0 ? 0 : NODE_BASE + nodes[at].parent;
}

JNIEXPORT jobject FN(getChannelInfo)(JNIEnv *env, jobject self, jint node) {
	int at = node_at(node);
	jclass cls;
	jobject info;
	if (at < 0 || nodes[at].type != CHANNEL) {
		return NULL;
	}
	cls = (*env)->FindClass(env, "com/syrovan/api/HMDefines$ChannelInfo");
	info = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
	set_int(env, info, "index", nodes[at].index);
	(*env)->SetObjectField(env, info, (*env)->GetFieldID(env, cls, "name", "Ljava/lang/String;"),
			(*env)->NewStringUTF(env, nodes[at].name));
	return info;
}

JNIEXPORT jboolean FN(isOnline)(JNIEnv *env, jobject self, jint node) {
	int at = node_at(node);
	if (at >= 0 && nodes[at].type == CHANNEL) {
		at = nodes[at].parent;
	}
	return at >= 0 && nodes[at].online ? JNI_TRUE : JNI_FALSE;
}

/* Opens a live stream of a device's (or a DVS's) channel and fills res; -1 if it cannot. */
JNIEXPORT jint FN(startVideo)(JNIEnv *env, jobject self, jint node, jobject param, jobject res) {
	int at = node_at(node), channel, main_stream, i, free_slot = -1, channels = 0;
	jint handle = -1;
	struct timeval now;
	jclass cls;
	if (at < 0 || param == NULL || res == NULL || !nodes[at].online
			|| (nodes[at].type != DEVICE && nodes[at].type != DVS)) {
		return -1;
	}
	channel = int_field(env, param, "channel");
	main_stream = int_field(env, param, "codeStream") == 1;
	for (i = 0; i < NODE_COUNT; i++) {
		channels += nodes[i].parent == at && nodes[i].type == CHANNEL;
	}
	if (channel < 0 || channel >= (nodes[at].type == DEVICE ? 1 : channels)) {
		return -1;
	}
	pthread_mutex_lock(&lock);
	for (i = 0; i < SLOTS; i++) {
		if (streams[i][0] != 0 && streams[i][1] == node && streams[i][2] == channel) {
			free_slot = -2;
			break;
		}
		if (streams[i][0] == 0 && free_slot == -1) {
			free_slot = i;
		}
	}
	if (free_slot >= 0) {
		handle = ++last_handle;
		streams[free_slot][0] = handle;
		streams[free_slot][1] = node;
		streams[free_slot][2] = channel;
	}
	pthread_mutex_unlock(&lock);
	if (handle == -1) {
		return -1;
	}
	set_int(env, res, "channel", channel);
	set_int(env, res, "imageWidth", main_stream ? 1280 : 640);
	set_int(env, res, "imageHeight", main_stream ? 720 : 360);
	set_int(env, res, "fps", main_stream ? 25 : 15);
	set_int(env, res, "videoEncode", 4); /* H.264 */
	gettimeofday(&now, NULL);
	cls = (*env)->GetObjectClass(env, res);
	(*env)->SetLongField(env, res, (*env)->GetFieldID(env, cls, "basetime", "J"),
			(jlong) now.tv_sec * 1000 + now.tv_usec / 1000);
	return handle;
}

JNIEXPORT jint FN(stopVideo)(JNIEnv *env, jobject self, jint play) {
	int i, result = -1;
	pthread_mutex_lock(&lock);
	for (i = 0; i < SLOTS && play > 0; i++) {
		if (streams[i][0] == play) {
			streams[i][0] = 0;
			result = 0;
		}
	}
	pthread_mutex_unlock(&lock);
	return result;
}
