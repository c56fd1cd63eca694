/* Stand-in for the meeting SDK's native engine (libframecore.so and the engine libraries loaded
   beside it): one JNI function for each native method of com.drabefen.nativeapi.interfaces. It acts
   as a one-user meeting server with no media: it answers from the calls' input and from the meeting
   service's store of accounts and rooms (which the SDK's REST stand-in keeps, asked over HTTP), and
   calls the Java notify objects back through the MeetingCoreMessage hop (sendMessageToMainThread ->
   recvMessageFromMainThread on NativeMessageThread). */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>
#include <netdb.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <unistd.h>

#define FN(ret, cls, m) JNIEXPORT ret JNICALL Java_com_drabefen_nativeapi_interfaces_##cls##_##m
#define NOP(cls, m, ...) FN(void, cls, m)(JNIEnv *e, jobject o, ##__VA_ARGS__) {}
#define ADAPTOR "com/drabefen/nativeapi/adaptor/"
#define MAX_SLOTS 1024

/* ---- callbacks: queued here, delivered on NativeMessageThread when its message comes ---- */
typedef struct Ev { jobject target; const char *name, *sig; jvalue a[6]; unsigned objs; struct Ev *next; } Ev;
static Ev *head, *tail;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jobject msg_obj;

static void deliver(JNIEnv *e, Ev *ev) {
  jmethodID m = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, ev->target), ev->name, ev->sig);
  if (m) (*e)->CallVoidMethodA(e, ev->target, m, ev->a);
  if ((*e)->ExceptionCheck(e)) { (*e)->ExceptionDescribe(e); (*e)->ExceptionClear(e); }
  for (int i = 0; i < 6; i++) if (ev->objs & (1u << i)) (*e)->DeleteGlobalRef(e, ev->a[i].l);
  (*e)->DeleteGlobalRef(e, ev->target);
  free(ev);
}

/* types: one letter per argument: J long, I int, Z boolean, L object, S C string */
static Ev *event(JNIEnv *e, jobject target, const char *name, const char *sig, const char *types, va_list ap) {
  Ev *ev = calloc(1, sizeof(Ev));
  ev->target = (*e)->NewGlobalRef(e, target); ev->name = name; ev->sig = sig;
  for (int i = 0; types[i]; i++) {
    switch (types[i]) {
      case 'J': ev->a[i].j = va_arg(ap, jlong); break;
      case 'I': ev->a[i].i = va_arg(ap, int); break;
      case 'Z': ev->a[i].z = (jboolean) va_arg(ap, int); break;
      case 'L': { jobject l = va_arg(ap, jobject); ev->a[i].l = l ? (*e)->NewGlobalRef(e, l) : NULL; ev->objs |= 1u << i; break; }
      case 'S': { const char *s = va_arg(ap, const char *); ev->a[i].l = (*e)->NewGlobalRef(e, (*e)->NewStringUTF(e, s ? s : "")); ev->objs |= 1u << i; break; }
    }
  }
  return ev;
}

/* a callback through the MeetingCoreMessage hop */
static void post(JNIEnv *e, jobject target, const char *name, const char *sig, const char *types, ...) {
  if (!target) return;
  va_list ap; va_start(ap, types);
  Ev *ev = event(e, target, name, sig, types, ap);
  va_end(ap);
  if (!msg_obj) { deliver(e, ev); return; }
  pthread_mutex_lock(&lock);
  if (tail) tail->next = ev; else head = ev;
  tail = ev;
  pthread_mutex_unlock(&lock);
  jmethodID send = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, msg_obj), "sendMessageToMainThread", "(II)V");
  (*e)->CallVoidMethod(e, msg_obj, send, 1, 0);
}

/* a callback made at once, on the calling thread */
static void call_back(JNIEnv *e, jobject target, const char *name, const char *sig, const char *types, ...) {
  if (!target) return;
  va_list ap; va_start(ap, types);
  deliver(e, event(e, target, name, sig, types, ap));
  va_end(ap);
}

FN(void, MeetingCoreMessage, init)(JNIEnv *e, jobject o) {
  if (msg_obj) (*e)->DeleteGlobalRef(e, msg_obj);
  msg_obj = (*e)->NewGlobalRef(e, o);
}

/* delivers every queued callback, so a message the looper dropped cannot leave one behind */
FN(void, MeetingCoreMessage, recvMessageFromMainThread)(JNIEnv *e, jobject o, jint action, jint param) {
  for (;;) {
    pthread_mutex_lock(&lock);
    Ev *ev = head;
    if (ev) { head = ev->next; if (!head) tail = NULL; }
    pthread_mutex_unlock(&lock);
    if (!ev) return;
    deliver(e, ev);
  }
}

NOP(MeetingCore, initJNI)
NOP(MeetingCore, releaseJNIObject, jobject obj)

/* ---- handles: the notify object of each state machine, found again through its objId field ---- */
static jobject slots[MAX_SLOTS];

static int add_slot(JNIEnv *e, jobject notify) {
  for (int i = 1; i < MAX_SLOTS; i++)
    if (!slots[i]) { slots[i] = notify ? (*e)->NewGlobalRef(e, notify) : (*e)->NewGlobalRef(e, (*e)->NewStringUTF(e, "")); return i; }
  return 0;
}

static void free_slot(JNIEnv *e, int id) {
  if (id > 0 && id < MAX_SLOTS && slots[id]) { (*e)->DeleteGlobalRef(e, slots[id]); slots[id] = NULL; }
}

static jobject notify_of(JNIEnv *e, jobject o) {
  jfieldID f = (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), "objId", "I");
  int id = (*e)->GetIntField(e, o, f);
  return id > 0 && id < MAX_SLOTS ? slots[id] : NULL;
}

/* ---- Java objects the engine reads: login parameters and the current room ---- */
static jobject container(JNIEnv *e) {
  jclass c = (*e)->FindClass(e, "com/drabefen/nativeapi/interfaces/ConfDataContainer");
  return (*e)->CallStaticObjectMethod(e, c, (*e)->GetStaticMethodID(e, c, "getInstance", "()Lcom/drabefen/nativeapi/interfaces/ConfDataContainer;"));
}

static jobject container_get(JNIEnv *e, const char *m, const char *type) {
  jobject c = container(e);
  char sig[96]; snprintf(sig, sizeof sig, "()L%s;", type);
  return (*e)->CallObjectMethod(e, c, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, c), m, sig));
}

static void str_field(JNIEnv *e, jobject o, const char *name, char *out, size_t n) {
  out[0] = 0;
  jstring s = (*e)->GetObjectField(e, o, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), name, "Ljava/lang/String;"));
  if (!s) return;
  const char *c = (*e)->GetStringUTFChars(e, s, NULL);
  snprintf(out, n, "%s", c);
  (*e)->ReleaseStringUTFChars(e, s, c);
}

static jlong long_field(JNIEnv *e, jobject o, const char *name) {
  return (*e)->GetLongField(e, o, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), name, "J"));
}

static jint int_field(JNIEnv *e, jobject o, const char *name) {
  return (*e)->GetIntField(e, o, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), name, "I"));
}

static jobject new_object(JNIEnv *e, const char *cls) {
  jclass c = (*e)->FindClass(e, cls);
  return (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "()V"));
}

static void jstring_to(JNIEnv *e, jstring s, char *out, size_t n) {
  out[0] = 0;
  if (!s) return;
  const char *c = (*e)->GetStringUTFChars(e, s, NULL);
  snprintf(out, n, "%s", c);
  (*e)->ReleaseStringUTFChars(e, s, c);
}

/* the setting (a system property) of the name, or "" */
static int setting(JNIEnv *e, const char *name, char *out, size_t n) {
  jclass sys = (*e)->FindClass(e, "java/lang/System");
  jstring v = (*e)->CallStaticObjectMethod(e, sys,
      (*e)->GetStaticMethodID(e, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;"), (*e)->NewStringUTF(e, name));
  jstring_to(e, v, out, n);
  return out[0] != 0;
}

static void url_add(char *out, size_t n, const char *key, const char *v);

/* ---- the meeting service's store: the accounts and rooms that the SDK's REST server keeps, asked
   for at the server the setting hst.api.base names (POST <base>/meeting/<call>). Answers the HTTP
   status (-1: no server) and the reply's body ---- */
static int meeting_service(JNIEnv *e, const char *call, const char *form, char *out, size_t n) {
  char base[256], host[128], port[8] = "80";
  struct addrinfo hints = {0}, *res;
  int status = -1;
  out[0] = 0;
  if (!setting(e, "hst.api.base", base, sizeof base) || sscanf(base, "http://%127[^:/]:%7[0-9]", host, port) < 1) return -1;
  hints.ai_socktype = SOCK_STREAM;
  if (getaddrinfo(host, port, &hints, &res)) return -1;
  int fd = socket(res->ai_family, SOCK_STREAM, 0);
  if (fd >= 0 && !connect(fd, res->ai_addr, res->ai_addrlen)) {
    char req[2048], buf[16384];
    int len = snprintf(req, sizeof req, "POST /meeting/%s HTTP/1.0\r\nHost: %s\r\nConnection: close\r\n"
        "Content-Type: application/x-www-form-urlencoded\r\nContent-Length: %zu\r\n\r\n%s", call, host, strlen(form), form);
    size_t got = 0; ssize_t r;
    if (write(fd, req, len) == len)
      while (got < sizeof buf - 1 && (r = read(fd, buf + got, sizeof buf - 1 - got)) > 0) got += r;
    buf[got] = 0;
    char *body = strstr(buf, "\r\n\r\n");
    if (sscanf(buf, "HTTP/%*s %d", &status) == 1 && body) snprintf(out, n, "%s", body + 4);
  }
  if (fd >= 0) close(fd);
  freeaddrinfo(res);
  return status;
}

/* ---- the rooms: "id|name|max users|password|chair account" per line of the store's answer ---- */
typedef struct { jlong id; char name[64]; int max; char pwd[32]; char chair[64]; } Room;
static Room rooms[64], entered;
static int nrooms;

static int parse_room(char *line, Room *r) {
  char *p[5] = {0}; int k = 0;
  line[strcspn(line, "\r\n")] = 0;
  for (char *s = line; k < 5 && s; k++) { p[k] = s; s = strchr(s, '|'); if (s) *s++ = 0; }
  if (k < 3) return 0;
  r->id = atoll(p[0]); snprintf(r->name, sizeof r->name, "%s", p[1]); r->max = atoi(p[2]);
  snprintf(r->pwd, sizeof r->pwd, "%s", p[3] ? p[3] : "");
  snprintf(r->chair, sizeof r->chair, "%s", p[4] ? p[4] : "");
  return 1;
}

/* the rooms the account sees */
static void load_rooms(JNIEnv *e, const char *user) {
  char form[128] = "", out[8192], *save = NULL;
  url_add(form, sizeof form, "user", user);
  nrooms = 0;
  if (meeting_service(e, "rooms", form, out, sizeof out) != 200) return;
  for (char *line = strtok_r(out, "\r\n", &save); line && nrooms < 64; line = strtok_r(NULL, "\r\n", &save))
    nrooms += parse_room(line, &rooms[nrooms]);
}

static Room *find_room(JNIEnv *e, jlong id) {
  static Room found;
  char form[32], out[512];
  snprintf(form, sizeof form, "id=%lld", (long long) id);
  return meeting_service(e, "room", form, out, sizeof out) == 200 && parse_room(out, &found) ? &found : NULL;
}

/* the logged-in account, or "" */
static void account(JNIEnv *e, char *user, size_t n) {
  jobject lp = container_get(e, "getLoginInfoFromCache", ADAPTOR "LoginParam");
  user[0] = 0;
  if (lp && int_field(e, lp, "userLoginType") == 1) str_field(e, lp, "lastUserName", user, n);
}

static int right_in(Room *r, const char *user) {
  return user[0] && !strcmp(user, r->chair) ? 1 : 2;
}

/* this engine stands in for every meeting server the code names; only an address reserved for
   documentation (RFC 5737: 192.0.2.x, 198.51.100.x, 203.0.113.x) reaches none, so no session is created */
static int server_answers(JNIEnv *e) {
  jobject lp = container_get(e, "getLoginInfoFromCache", ADAPTOR "LoginParam");
  char addr[128] = "";
  if (lp) str_field(e, lp, "lastServerAddr", addr, sizeof addr);
  return strncmp(addr, "192.0.2.", 8) && strncmp(addr, "198.51.100.", 11) && strncmp(addr, "203.0.113.", 11);
}

/* ---- login ---- */
FN(jint, LoginConfState, setUICallBack)(JNIEnv *e, jobject o, jobject n) { return add_slot(e, n); }
FN(void, LoginConfState, destroy)(JNIEnv *e, jobject o, jint id) { free_slot(e, id); }

FN(void, LoginConfState, cheakUpdate)(JNIEnv *e, jobject o) {
  post(e, notify_of(e, o), server_answers(e) ? "onNotNeedUpdate" : "onSessionCreateFailed", "()V", "");
}

/* an account login is checked against the store's accounts (login type 2 enters by room number); 4101 = refused */
FN(void, LoginConfState, loginServer)(JNIEnv *e, jobject o) {
  jobject lp = container_get(e, "getLoginInfoFromCache", ADAPTOR "LoginParam");
  char user[64] = "", pwd[64] = "", form[256] = "", out[64];
  int type = lp ? int_field(e, lp, "userLoginType") : 0;
  if (lp) { str_field(e, lp, "lastUserName", user, sizeof user); str_field(e, lp, "userPassword", pwd, sizeof pwd); }
  url_add(form, sizeof form, "user", user);
  url_add(form, sizeof form, "password", pwd);
  int ok = type == 2 || meeting_service(e, "login", form, out, sizeof out) == 200;
  post(e, notify_of(e, o), "onActionResult", "(I)V", "I", ok ? 0 : 4101);
}

NOP(LoginConfState, cancelLogin)
NOP(LoginConfState, startSelectRoom)

FN(jint, NoneConfState, setUICallBack)(JNIEnv *e, jobject o, jobject n) { return add_slot(e, n); }
FN(void, NoneConfState, destroy)(JNIEnv *e, jobject o, jint id) { free_slot(e, id); }
NOP(NoneConfState, startLoginServer)
NOP(NoneConfState, startUpRoom)

/* ---- room list ---- */
FN(jint, SelectRoomConfState, setUICallBack)(JNIEnv *e, jobject o, jobject n) { return add_slot(e, n); }
FN(void, SelectRoomConfState, destroy)(JNIEnv *e, jobject o, jint id) { free_slot(e, id); }

FN(void, SelectRoomConfState, selectRoom)(JNIEnv *e, jobject o) {
  char user[64]; account(e, user, sizeof user);
  load_rooms(e, user);
  jclass c = (*e)->FindClass(e, ADAPTOR "RoomInfo");
  jobjectArray list = (*e)->NewObjectArray(e, nrooms, c, NULL);
  for (int i = 0; i < nrooms; i++) {
    jobject r = new_object(e, ADAPTOR "RoomInfo");
    (*e)->SetLongField(e, r, (*e)->GetFieldID(e, c, "roomID", "J"), rooms[i].id);
    (*e)->SetObjectField(e, r, (*e)->GetFieldID(e, c, "roomName", "Ljava/lang/String;"), (*e)->NewStringUTF(e, rooms[i].name));
    (*e)->SetLongField(e, r, (*e)->GetFieldID(e, c, "maxUserCount", "J"), rooms[i].max);
    (*e)->SetIntField(e, r, (*e)->GetFieldID(e, c, "verifyMode", "I"), rooms[i].pwd[0] ? 1 : 0);
    (*e)->SetByteField(e, r, (*e)->GetFieldID(e, c, "userRight", "B"), (jbyte) right_in(&rooms[i], user));
    (*e)->SetObjectArrayElement(e, list, i, r);
  }
  jobject n = notify_of(e, o);
  post(e, n, "loadRoomList", "([L" ADAPTOR "RoomInfo;Z)V", "LZ", list, 1);
  post(e, n, "onActionResult", "(I)V", "I", 0);
}

NOP(SelectRoomConfState, selectedRoom)
NOP(SelectRoomConfState, cancelSelectRoom)

/* ---- entering a room ---- */
static Room *cur_room;
static jlong local_id;
static char local_nick[64];
static int local_right;

static jlong user_id_of(const char *name) {
  unsigned long h = 5381;
  for (const char *s = name; *s; s++) h = h * 33 + (unsigned char) *s;
  return 1000 + (jlong) (h % 9000000);
}

/* the engine's record of the local user (UserManager), known from entering on: the room's main speaker */
static void set_local_user(JNIEnv *e) {
  jobject u = new_object(e, ADAPTOR "RoomUserInfo");
  jclass c = (*e)->GetObjectClass(e, u);
  (*e)->SetLongField(e, u, (*e)->GetFieldID(e, c, "userID", "J"), local_id);
  (*e)->SetObjectField(e, u, (*e)->GetFieldID(e, c, "strNickName", "Ljava/lang/String;"), (*e)->NewStringUTF(e, local_nick));
  (*e)->SetIntField(e, u, (*e)->GetFieldID(e, c, "userRight", "I"), local_right);
  (*e)->SetIntField(e, u, (*e)->GetFieldID(e, c, "mainSpeakerState", "I"), 2);
  (*e)->SetIntField(e, u, (*e)->GetFieldID(e, c, "dataState", "I"), 2);
  /* the device's microphone is the local user's audio channel */
  (*e)->SetObjectField(e, u, (*e)->GetFieldID(e, c, "audioChannel", "L" ADAPTOR "AudioChannel;"), new_object(e, ADAPTOR "AudioChannel"));
  /* the device's camera is the local user's video channel 0 */
  jobject cam = new_object(e, ADAPTOR "VideoChannel"), vm = (*e)->GetObjectField(e, u, (*e)->GetFieldID(e, c, "vclmgr", "Lcom/drabefen/nativeapi/interfaces/VideoChannelManager;"));
  (*e)->SetObjectField(e, cam, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, cam), "name", "Ljava/lang/String;"), (*e)->NewStringUTF(e, "camera"));
  (*e)->CallVoidMethod(e, vm, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, vm), "addChannel", "(L" ADAPTOR "VideoChannel;)V"), cam);
  jclass um = (*e)->FindClass(e, "com/drabefen/nativeapi/interfaces/UserManager");
  jobject m = (*e)->CallStaticObjectMethod(e, um, (*e)->GetStaticMethodID(e, um, "getInstance", "()Lcom/drabefen/nativeapi/interfaces/UserManager;"));
  (*e)->CallVoidMethod(e, m, (*e)->GetMethodID(e, um, "setLocalUser", "(L" ADAPTOR "RoomUserInfo;)V"), u);
}

/* 8450 = no such room; a missing or wrong room password asks for it (inputRoomPassword) */
static void startup(JNIEnv *e, jobject o) {
  jobject n = notify_of(e, o);
  if (!server_answers(e)) { post(e, n, "onSessionCreateFailed", "()V", ""); return; }
  jobject room = container_get(e, "getCurrentRoomInfo", ADAPTOR "RoomInfo");
  jobject lp = container_get(e, "getLoginInfoFromCache", ADAPTOR "LoginParam");
  jlong id = room ? long_field(e, room, "roomID") : 0;
  if (!id && lp) id = long_field(e, lp, "loginRoomID");
  post(e, n, "onState", "(I)V", "I", 1);
  Room *r = find_room(e, id);
  if (!r || !room) { post(e, n, "onActionResult", "(I)V", "I", 8450); return; }
  char pwd[64] = "", user[64] = "", nick[64] = "";
  if (lp) {
    str_field(e, lp, "roomPassword", pwd, sizeof pwd);
    str_field(e, lp, "lastNickName", nick, sizeof nick);
  }
  if (r->pwd[0] && strcmp(pwd, r->pwd)) { post(e, n, "inputRoomPassword", "(Ljava/lang/String;)V", "S", pwd[0] ? "wrong" : ""); return; }
  account(e, user, sizeof user);
  jclass c = (*e)->GetObjectClass(e, room);
  (*e)->SetLongField(e, room, (*e)->GetFieldID(e, c, "roomID", "J"), r->id);
  (*e)->SetObjectField(e, room, (*e)->GetFieldID(e, c, "roomName", "Ljava/lang/String;"), (*e)->NewStringUTF(e, r->name));
  (*e)->SetLongField(e, room, (*e)->GetFieldID(e, c, "maxUserCount", "J"), r->max);
  (*e)->SetLongField(e, room, (*e)->GetFieldID(e, c, "curUserCount", "J"), 1);
  (*e)->SetByteField(e, room, (*e)->GetFieldID(e, c, "userRight", "B"), (jbyte) right_in(r, user));
  entered = *r;
  cur_room = &entered;
  snprintf(local_nick, sizeof local_nick, "%s", nick[0] ? nick : user[0] ? user : "guest");
  local_id = user_id_of(user[0] ? user : local_nick);
  local_right = right_in(r, user);
  set_local_user(e);
  post(e, n, "onState", "(I)V", "I", 3);
  post(e, n, "onActionResult", "(I)V", "I", 0);
}

FN(jint, StartupRoomConfState, setUiCallBack)(JNIEnv *e, jobject o, jobject n) { return add_slot(e, n); }
FN(void, StartupRoomConfState, destroy)(JNIEnv *e, jobject o, jint id) { free_slot(e, id); }
FN(void, StartupRoomConfState, startupMeetingRoom)(JNIEnv *e, jobject o) { startup(e, o); }
FN(void, StartupRoomConfState, veriyfyUser)(JNIEnv *e, jobject o) { startup(e, o); }
FN(void, StartupRoomConfState, startupMeetingRoomWhenUserSelectedRoom)(JNIEnv *e, jobject o) { startup(e, o); }
FN(void, StartupRoomConfState, startupMeetingRoomWhenInputRoomPassWord)(JNIEnv *e, jobject o) { startup(e, o); }
FN(void, StartupRoomConfState, startupMeetingRoomWhenUpdateLater)(JNIEnv *e, jobject o) { startup(e, o); }
FN(void, StartupRoomConfState, cancelStartup)(JNIEnv *e, jobject o) { post(e, notify_of(e, o), "onUserCancel", "()V", ""); }
NOP(StartupRoomConfState, startupSuccess)
NOP(StartupRoomConfState, exitStartupMeetingRoom)

/* ---- in the room: what the local user sends comes back as the room's state ---- */
#define ROOM(m) FN(void, MeetingRoomConfState, m)
#define BACK(name, sig, types, ...) post(e, notify_of(e, o), name, sig, types, ##__VA_ARGS__)
static int room_slot;
FN(jint, MeetingRoomConfState, setUICallBack)(JNIEnv *e, jobject o, jobject n) { return room_slot = add_slot(e, n); }
ROOM(destroy)(JNIEnv *e, jobject o, jint id) { free_slot(e, id); }

static void room_events(JNIEnv *e, jobject o);

/* the local user enters as the room's main speaker (the only user), chair when the room is its own */
static void hang_up_all(void);
ROOM(startMainMeetingRoom)(JNIEnv *e, jobject o) {
  hang_up_all();
  if (!cur_room) { BACK("onRoomClosed", "(I)V", "I", 8450); return; }
  BACK("onUserEnter", "(JLjava/lang/String;IIZ)V", "JSIIZ", local_id, local_nick, local_right, 2, 1);
  BACK("onInitComplete", "()V", "");
  room_events(e, o);
}

ROOM(exitMainMeetingRoom)(JNIEnv *e, jobject o) { cur_room = NULL; hang_up_all(); }
ROOM(closeRoom)(JNIEnv *e, jobject o, jint reason, jstring msg) { if (local_right == 1) BACK("onRoomClosed", "(I)V", "I", reason); }
ROOM(kickUser)(JNIEnv *e, jobject o, jlong src, jlong dst) { if (dst == local_id && src != local_id) BACK("onKicked", "(J)V", "J", src); }
ROOM(chatMsg)(JNIEnv *e, jobject o, jlong src, jlong dst, jstring msg) {
  const char *c = (*e)->GetStringUTFChars(e, msg, NULL);
  BACK("onChatMsg", "(JJLjava/lang/String;)V", "JJS", src, dst, c);
  (*e)->ReleaseStringUTFChars(e, msg, c);
}
ROOM(userAudioState)(JNIEnv *e, jobject o, jlong id, jbyte ch, jbyte state) { BACK("onUserAudioState", "(JI)V", "JI", id, (int) state); }
ROOM(userVideoState)(JNIEnv *e, jobject o, jlong id, jbyte ch, jbyte state) { BACK("onUserVideoState", "(JII)V", "JII", id, (int) ch, (int) state); }
ROOM(userUpdateInfo)(JNIEnv *e, jobject o, jobject user) { BACK("onUserUpdate", "(L" ADAPTOR "RoomUserInfo;)V", "L", user); }
ROOM(wndState)(JNIEnv *e, jobject o, jobject state, jboolean flag) { BACK("onWndState", "(L" ADAPTOR "RoomWndState;)V", "L", state); }
ROOM(roomEnableChat)(JNIEnv *e, jobject o, jbyte b) { BACK("onRoomEnableChat", "(IZ)V", "IZ", 0, b != 0); }
ROOM(roomEnablePubChat)(JNIEnv *e, jobject o, jbyte b) { BACK("onRoomEnableChat", "(IZ)V", "IZ", 1, b != 0); }
ROOM(roomEnableP2PChat)(JNIEnv *e, jobject o, jbyte b) { BACK("onRoomEnableChat", "(IZ)V", "IZ", 2, b != 0); }
ROOM(userEnableChat)(JNIEnv *e, jobject o, jlong id, jbyte b) { BACK("onUserEnableChat", "(JZ)V", "JZ", id, b != 0); }
ROOM(roomEnableVoiceMotivation)(JNIEnv *e, jobject o, jboolean b) { BACK("onRoomEnableVoiceMotivation", "(Z)V", "Z", b); }
ROOM(roomEnableSaveWB)(JNIEnv *e, jobject o, jbyte b) { BACK("onRoomEnableSaveWB", "(Z)V", "Z", b != 0); }
ROOM(sendInvitationCodeCmd)(JNIEnv *e, jobject o) {
  char code[32]; snprintf(code, sizeof code, "%lld", cur_room ? (long long) cur_room->id : 0LL);
  BACK("onInvitationCode", "(Ljava/lang/String;)V", "S", code);
}
/* ---- the phone gateway: numbers called out into the meeting ----
   callInvitation answers each callee: 803 for a number that is not a phone number, 810 for one
   already called, 808 when all lines are busy, else 0; a called number's phone rings and answers
   a second later (state 801) unless it was hung up first. hangUp ends each call (800). */
#define PHONE_LINES 8
static char lines[PHONE_LINES][32];
static pthread_mutex_t lines_lock = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *vm;

static void hang_up_all(void) {
  pthread_mutex_lock(&lines_lock);
  memset(lines, 0, sizeof lines);
  pthread_mutex_unlock(&lines_lock);
}

static int line_of(const char *num) {
  for (int i = 0; i < PHONE_LINES; i++) if (lines[i][0] && !strcmp(lines[i], num)) return i;
  return -1;
}

static int is_phone_number(const char *num) {
  int digits = 0;
  for (const char *s = num; *s; s++) {
    if (*s >= '0' && *s <= '9') digits++;
    else if (!(*s == '+' && s == num)) return 0;
  }
  return digits >= 3 && digits <= 20;
}

static jobject call_copy(JNIEnv *e, jobject u, int status) {
  jobject c = new_object(e, ADAPTOR "CallUserInfo");
  jclass k = (*e)->GetObjectClass(e, u);
  const char *s[2] = {"userPhoneNumber", "userNickname"};
  for (int i = 0; i < 2; i++) {
    jfieldID f = (*e)->GetFieldID(e, k, s[i], "Ljava/lang/String;");
    (*e)->SetObjectField(e, c, f, (*e)->GetObjectField(e, u, f));
  }
  (*e)->SetLongField(e, c, (*e)->GetFieldID(e, k, "id", "J"), long_field(e, u, "id"));
  (*e)->SetIntField(e, c, (*e)->GetFieldID(e, k, "userId", "I"), int_field(e, u, "userId"));
  (*e)->SetIntField(e, c, (*e)->GetFieldID(e, k, "callStatus", "I"), status);
  return c;
}

typedef struct { jobject notify, user; char num[32]; } Ring;
static void *ring(void *p) {
  Ring *r = p; JNIEnv *e;
  sleep(1);
  (*vm)->AttachCurrentThread(vm, (void **) &e, NULL);
  pthread_mutex_lock(&lines_lock);
  int on = line_of(r->num) >= 0;
  pthread_mutex_unlock(&lines_lock);
  if (on) post(e, r->notify, "onCallState", "(L" ADAPTOR "CallUserInfo;)V", "L", r->user);
  (*e)->DeleteGlobalRef(e, r->notify); (*e)->DeleteGlobalRef(e, r->user);
  free(r);
  (*vm)->DetachCurrentThread(vm);
  return NULL;
}

ROOM(callInvitation)(JNIEnv *e, jobject o, jobjectArray users, jint count) {
  int n = users ? (*e)->GetArrayLength(e, users) : 0;
  jobjectArray answer = (*e)->NewObjectArray(e, n, (*e)->FindClass(e, ADAPTOR "CallUserInfo"), NULL);
  (*e)->GetJavaVM(e, &vm);
  for (int i = 0; i < n; i++) {
    jobject u = (*e)->GetObjectArrayElement(e, users, i);
    char num[32]; str_field(e, u, "userPhoneNumber", num, sizeof num);
    int status = 0, free_line = -1;
    pthread_mutex_lock(&lines_lock);
    for (int k = PHONE_LINES - 1; k >= 0; k--) if (!lines[k][0]) free_line = k;
    if (!is_phone_number(num)) status = 803;
    else if (line_of(num) >= 0) status = 810;
    else if (free_line < 0) status = 808;
    else snprintf(lines[free_line], sizeof lines[free_line], "%s", num);
    pthread_mutex_unlock(&lines_lock);
    (*e)->SetObjectArrayElement(e, answer, i, call_copy(e, u, status));
    if (status) continue;
    Ring *r = calloc(1, sizeof(Ring)); pthread_t t;
    r->notify = (*e)->NewGlobalRef(e, notify_of(e, o)); r->user = (*e)->NewGlobalRef(e, call_copy(e, u, 801));
    snprintf(r->num, sizeof r->num, "%s", num);
    pthread_create(&t, NULL, ring, r); pthread_detach(t);
  }
  BACK("onCallInvitation", "([L" ADAPTOR "CallUserInfo;)V", "L", answer);
}
ROOM(hangUp)(JNIEnv *e, jobject o, jobjectArray users, jint count) {
  for (int i = 0; users && i < (*e)->GetArrayLength(e, users); i++) {
    jobject u = (*e)->GetObjectArrayElement(e, users, i);
    char num[32]; str_field(e, u, "userPhoneNumber", num, sizeof num);
    pthread_mutex_lock(&lines_lock);
    int k = line_of(num);
    if (k >= 0) lines[k][0] = 0;
    pthread_mutex_unlock(&lines_lock);
    BACK("onHangUp", "(L" ADAPTOR "CallUserInfo;)V", "L", call_copy(e, u, 800));
  }
}
/* ---- end of the phone gateway ---- */
ROOM(callList)(JNIEnv *e, jobject o, jlong user, jlong group, jint type) {}
ROOM(reqOfflines)(JNIEnv *e, jobject o) {}
ROOM(initComplete)(JNIEnv *e, jobject o) {}
ROOM(closeVote)(JNIEnv *e, jobject o, jlong user, jlong vote) {}
ROOM(transDataReceiveInfo)(JNIEnv *e, jobject o, jlong src, jlong dst, jstring data, jbyte type) {}
ROOM(reqChairRight)(JNIEnv *e, jobject o, jbyte type, jstring pwd) {}
ROOM(roomEnableSendFile)(JNIEnv *e, jobject o, jbyte b) {}
ROOM(sendFileInfo)(JNIEnv *e, jobject o, jlongArray ids, jstring name, jstring path, jlong size, jlong id, jlong time, jstring extra) {}
ROOM(roomLock)(JNIEnv *e, jobject o, jbyte b) {}
ROOM(roomRecord)(JNIEnv *e, jobject o, jbyte b) {}
ROOM(roomMode)(JNIEnv *e, jobject o, jbyte b) {}
ROOM(userAvInfo)(JNIEnv *e, jobject o, jlong id, jobject audio, jint n, jobjectArray video) {}
ROOM(userAudioOutMute)(JNIEnv *e, jobject o, jlong id, jbyte b) {}
ROOM(userDataState)(JNIEnv *e, jobject o, jlong id, jbyte b) {}
/* a user's screen share (2 shared, 0 ended), told to the room, which tells every user */
ROOM(userVNCState)(JNIEnv *e, jobject o, jlong id, jbyte b) { BACK("onUserVNCState", "(JI)V", "JI", id, (int) b); }
ROOM(userMediaShare)(JNIEnv *e, jobject o, jlong id, jbyte a, jbyte b, jbyte c) {}
ROOM(roomReservePresenterVideo)(JNIEnv *e, jobject o, jbyte b) {}

/* ---- a user's video channels: id, operation, name, and the receive state of each id (2 = on) ---- */
typedef struct { int used, n; jbyte ids[32]; jint ops[32]; char names[32][32]; jbyte state[256]; } Vcm;
static Vcm vcms[MAX_SLOTS];

static Vcm *vcm(JNIEnv *e, jobject o) {
  jfieldID f = (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), "objId", "I");
  int id = (*e)->GetIntField(e, o, f);
  if (id <= 0 || id >= MAX_SLOTS || !vcms[id].used) {
    static int next = 0;
    for (int k = 0; k < MAX_SLOTS; k++) { next = next % (MAX_SLOTS - 1) + 1; if (!vcms[next].used) break; }
    id = next; memset(&vcms[id], 0, sizeof(Vcm)); vcms[id].used = 1;
    (*e)->SetIntField(e, o, f, id);
  }
  return &vcms[id];
}

static int vcm_find(Vcm *v, jbyte id) { for (int i = 0; i < v->n; i++) if (v->ids[i] == id) return i; return -1; }

static void vcm_put(JNIEnv *e, Vcm *v, int i, jobject ch) {
  jclass c = (*e)->GetObjectClass(e, ch);
  v->ids[i] = (*e)->GetByteField(e, ch, (*e)->GetFieldID(e, c, "id", "B"));
  v->ops[i] = (*e)->GetIntField(e, ch, (*e)->GetFieldID(e, c, "operation", "I"));
  str_field(e, ch, "name", v->names[i], sizeof v->names[i]);
}

#define VCM(ret, m) FN(ret, VideoChannelManager, m)
VCM(void, destroy)(JNIEnv *e, jobject o, jint id) { if (id > 0 && id < MAX_SLOTS) vcms[id].used = 0; }
VCM(jint, allocObject)(JNIEnv *e, jobject o, jlong user) {
  for (int i = 1; i < MAX_SLOTS; i++) if (!vcms[i].used) { memset(&vcms[i], 0, sizeof(Vcm)); vcms[i].used = 1; return i; }
  return 0;
}
VCM(void, addChannel)(JNIEnv *e, jobject o, jobject ch) {
  Vcm *v = vcm(e, o);
  if (ch && v->n < 32) vcm_put(e, v, v->n++, ch);
}
VCM(void, removeChannel)(JNIEnv *e, jobject o, jbyte id) {
  Vcm *v = vcm(e, o); int i = vcm_find(v, id);
  if (i < 0) return;
  v->n--; v->ids[i] = v->ids[v->n]; v->ops[i] = v->ops[v->n]; memcpy(v->names[i], v->names[v->n], 32);
}
VCM(jboolean, modifyChannel)(JNIEnv *e, jobject o, jbyte id, jobject ch) {
  Vcm *v = vcm(e, o); int i = vcm_find(v, id);
  if (i < 0 || !ch) return JNI_FALSE;
  vcm_put(e, v, i, ch);
  return JNI_TRUE;
}
VCM(jobject, getChannel)(JNIEnv *e, jobject o, jbyte id) {
  Vcm *v = vcm(e, o); int i = vcm_find(v, id);
  if (i < 0) return NULL;
  jobject ch = new_object(e, ADAPTOR "VideoChannel");
  jclass c = (*e)->GetObjectClass(e, ch);
  (*e)->SetByteField(e, ch, (*e)->GetFieldID(e, c, "id", "B"), v->ids[i]);
  (*e)->SetIntField(e, ch, (*e)->GetFieldID(e, c, "operation", "I"), v->ops[i]);
  (*e)->SetObjectField(e, ch, (*e)->GetFieldID(e, c, "name", "Ljava/lang/String;"), (*e)->NewStringUTF(e, v->names[i]));
  return ch;
}
VCM(jboolean, hasStateDone)(JNIEnv *e, jobject o) {
  Vcm *v = vcm(e, o);
  for (int i = 0; i < v->n; i++) if (v->state[(unsigned char) v->ids[i]] == 2) return JNI_TRUE;
  return JNI_FALSE;
}
VCM(void, clear)(JNIEnv *e, jobject o) { Vcm *v = vcm(e, o); v->n = 0; memset(v->state, 0, sizeof v->state); }
VCM(jboolean, setChannelState)(JNIEnv *e, jobject o, jbyte id, jbyte state) { vcm(e, o)->state[(unsigned char) id] = state; return JNI_TRUE; }
VCM(jbyte, getChannelState)(JNIEnv *e, jobject o, jbyte id) { return vcm(e, o)->state[(unsigned char) id]; }
VCM(jboolean, isRecvVideo)(JNIEnv *e, jobject o, jbyte id) { return vcm(e, o)->state[(unsigned char) id] == 2; }
VCM(jboolean, isHaveRecvVideo)(JNIEnv *e, jobject o) {
  Vcm *v = vcm(e, o);
  for (int i = 0; i < 256; i++) if (v->state[i] == 2) return JNI_TRUE;
  return JNI_FALSE;
}
VCM(jlong, getChannelCount)(JNIEnv *e, jobject o) { return vcm(e, o)->n; }

/* ---- services beside the meeting ---- */
static int file_size(JNIEnv *e, jstring path, long *size) {
  if (!path) return 0;
  const char *c = (*e)->GetStringUTFChars(e, path, NULL);
  struct stat st; int ok = !stat(c, &st);
  (*e)->ReleaseStringUTFChars(e, path, c);
  if (ok) *size = (long) st.st_size;
  return ok;
}

/* crash capture: ready when the dump directory exists and the Java callback is there */
FN(jboolean, NativeCrashHelper, initNative)(JNIEnv *e, jobject o, jstring dir, jstring method) {
  long size; if (!file_size(e, dir, &size) || !method) return JNI_FALSE;
  const char *m = (*e)->GetStringUTFChars(e, method, NULL);
  jmethodID id = (*e)->GetStaticMethodID(e, (*e)->GetObjectClass(e, o), m, "(ZLjava/lang/String;)V");
  (*e)->ReleaseStringUTFChars(e, method, m);
  if ((*e)->ExceptionCheck(e)) (*e)->ExceptionClear(e);
  return id ? JNI_TRUE : JNI_FALSE;
}

/* echo delay: the test sound must exist (state 1 with no delay, then 2 = end), else 0 = failed */
FN(jint, AudioDevice, addSource)(JNIEnv *e, jobject o) { return 1; }
FN(void, AudioDevice, destroy)(JNIEnv *e, jobject o, jint id) { free_slot(e, id); }
FN(jint, AudioDevice, startDelayDetect)(JNIEnv *e, jobject o, jstring path, jobject n) {
  long size;
  if (!file_size(e, path, &size)) { post(e, n, "handleDelayDetectCallBack", "(II)V", "II", 0, 0); return -1; }
  post(e, n, "handleDelayDetectCallBack", "(II)V", "II", 1, 0);
  post(e, n, "handleDelayDetectCallBack", "(II)V", "II", 2, 0);
  return add_slot(e, n);
}

static int energy_on;
NOP(AudioEnergy, setEnergyInterval, jint v)
NOP(AudioEnergy, setCallbackInterval, jint v)
NOP(AudioEnergy, setInfluenceValue, jint v)
NOP(AudioEnergy, setEffectiveValue, jint v)
FN(jboolean, AudioEnergy, isStart)(JNIEnv *e, jobject o) { return energy_on; }
FN(jint, AudioEnergy, startAudioEnergy)(JNIEnv *e, jobject o, jobject n) { energy_on = 1; return add_slot(e, n); }
FN(void, AudioEnergy, stopAudioEnergy)(JNIEnv *e, jobject o) { energy_on = 0; }
FN(void, AudioEnergy, destroy)(JNIEnv *e, jobject o, jint id) { free_slot(e, id); }

/* this client is the server's current version */
FN(jint, ClientUpdate, startUpdate)(JNIEnv *e, jobject o, jobject n) { post(e, n, "onNotNeedUpdate", "()V", ""); return add_slot(e, n); }
NOP(ClientUpdate, stop)
FN(void, ClientUpdate, destroy)(JNIEnv *e, jobject o, jint id) { free_slot(e, id); }

/* the config center is the server that the setting hst.api.base names; without it there is none (-1) */
FN(jint, EntranceConfig, startRequestEntranceConfig)(JNIEnv *e, jobject o, jobject n) {
  jclass sys = (*e)->FindClass(e, "java/lang/System");
  jstring base = (*e)->CallStaticObjectMethod(e, sys,
      (*e)->GetStaticMethodID(e, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;"), (*e)->NewStringUTF(e, "hst.api.base"));
  const char *addr = base ? (*e)->GetStringUTFChars(e, base, NULL) : NULL;
  post(e, n, "onEntranceConfig", "(ILjava/lang/String;Ljava/lang/String;)V", "ISS", addr && *addr ? 0 : -1, addr && *addr ? "private" : "", addr ? addr : "");
  if (addr) (*e)->ReleaseStringUTFChars(e, base, addr);
  return add_slot(e, n);
}
FN(void, EntranceConfig, destroy)(JNIEnv *e, jobject o, jint id) { free_slot(e, id); }

static int terminal_connected;
FN(jint, TerminalOnlineServer, connectToTerminalServer)(JNIEnv *e, jobject o) { terminal_connected = 1; return 0; }
FN(jint, TerminalOnlineServer, disConnectToTerminalServer)(JNIEnv *e, jobject o) { terminal_connected = 0; return 0; }
FN(jint, TerminalOnlineServer, operateQueryBind)(JNIEnv *e, jobject o, jboolean del, jstring code) {
  return terminal_connected && code && (*e)->GetStringUTFLength(e, code) > 0 ? 0 : -1;
}
FN(jint, TerminalOnlineServer, updateTerminalState)(JNIEnv *e, jobject o, jstring admin, jlong state, jlong err) { return terminal_connected ? 0 : -1; }
FN(jint, TerminalOnlineServer, setNotify)(JNIEnv *e, jobject o, jobject n) { return add_slot(e, n); }
FN(void, TerminalOnlineServer, destroy)(JNIEnv *e, jobject o, jint id) { free_slot(e, id); }


/* file convert: a readable file is uploaded (state 1), converted (1) and saved (0); else upload fails (0) */
static jlong next_file;
FN(jint, RemoteFileConvert, create)(JNIEnv *e, jobject o, jobject n) { return add_slot(e, n); }
FN(void, RemoteFileConvert, destroy)(JNIEnv *e, jobject o, jint id) { free_slot(e, id); }
FN(jlong, RemoteFileConvert, convert)(JNIEnv *e, jobject o, jstring path, jstring uuid, jboolean ocr, jstring server, jint type) {
  jobject n = notify_of(e, o);
  jlong id = ++next_file; long size = 0;
  if (!file_size(e, path, &size)) { post(e, n, "onFileUploadState", "(JJJI)V", "JJJI", id, (jlong) 0, (jlong) 0, 0); return id; }
  const char *g = uuid ? (*e)->GetStringUTFChars(e, uuid, NULL) : "";
  post(e, n, "onFileUploadState", "(JJJI)V", "JJJI", id, (jlong) size, (jlong) size, 1);
  post(e, n, "onFileConvertState", "(JLjava/lang/String;IIJ)V", "JSIIJ", id, g, 1, 0, (jlong) 0);
  post(e, n, "onFileSaveState", "(JLjava/lang/String;J)V", "JSJ", id, g, (jlong) 0);
  if (uuid) (*e)->ReleaseStringUTFChars(e, uuid, g);
  return id;
}
NOP(RemoteFileConvert, cancel, jlong id)

/* the engine-drawn whiteboards: ids, pages */
typedef struct { jlong id; int page, total; } Board;
static Board boards[64];
static jlong next_board = 0x100;
static Board *board(jlong id) { for (int i = 0; i < 64; i++) if (boards[i].id == id) return &boards[i]; return NULL; }
static jlong open_board(void) {
  Board *b = board(0);
  if (!b) return 0;
  b->id = ++next_board; b->page = 1; b->total = 1;
  return b->id;
}
#define WB(ret, m) FN(ret, MultiWhiteBroad, m)
WB(jint, init)(JNIEnv *e, jobject o, jobject n, jstring path) { return add_slot(e, n); }
WB(void, destroy)(JNIEnv *e, jobject o, jint id) { free_slot(e, id); memset(boards, 0, sizeof boards); }
WB(jlong, openFromLocal)(JNIEnv *e, jobject o, jstring path) { long s; return file_size(e, path, &s) ? open_board() : 0; }
WB(jlong, openFromSvr)(JNIEnv *e, jobject o, jobject item) { return item ? open_board() : 0; }
WB(jlong, openNew)(JNIEnv *e, jobject o) { return open_board(); }
WB(void, closeWB)(JNIEnv *e, jobject o, jlong id) { Board *b = board(id); if (b) b->id = 0; }
WB(void, setCurrPage)(JNIEnv *e, jobject o, jlong id, jint page) { Board *b = board(id); if (b && page >= 1 && page <= b->total) b->page = page; }
WB(jint, getCurrPage)(JNIEnv *e, jobject o, jlong id) { Board *b = board(id); return b ? b->page : 0; }
WB(jint, getTotalPage)(JNIEnv *e, jobject o, jlong id) { Board *b = board(id); return b ? b->total : 0; }
WB(jboolean, isCanvasOnEdge)(JNIEnv *e, jobject o, jlong id, jint top) { return JNI_TRUE; }
NOP(MultiWhiteBroad, selectWB, jlong id)
NOP(MultiWhiteBroad, draw, jlong id, jobject sv, jobject r)
NOP(MultiWhiteBroad, drawImage, jlong id, jobject c, jobject r)
NOP(MultiWhiteBroad, sizeChanged, jlong id, jobject r)
NOP(MultiWhiteBroad, setParentGuid, jstring g)
NOP(MultiWhiteBroad, setDefaultWBName, jlong id, jstring n)
NOP(MultiWhiteBroad, moveViewPos, jlong id, jint a, jint b, jint c, jint d)
NOP(MultiWhiteBroad, zoomViewSize, jlong id, jint a, jint b)
NOP(MultiWhiteBroad, resetZoom, jlong id)
NOP(MultiWhiteBroad, setColor, jlong id, jint c)
NOP(MultiWhiteBroad, selectTool, jlong id, jint t)
NOP(MultiWhiteBroad, setLineWidth, jlong id, jint w)
NOP(MultiWhiteBroad, touchUp, jlong id, jint x, jint y)
NOP(MultiWhiteBroad, touchMove, jlong id, jint x, jint y)
NOP(MultiWhiteBroad, touchDown, jlong id, jint x, jint y)

/* ---- the whiteboard core (WBCore): open boards with their pages, current page, rotation and the
   objects drawn on each page. A document of the room opens with the page count its file list gives
   it; a board saved to the server becomes a document of the room's file list, objects and all ---- */
#define WB_OBJS 256
#define MAX_DOCS 64
typedef struct { int page; jlong id; jobject obj; } WbObj;
typedef struct { jlong id; char name[128], guid[48]; int pages, cur, rotate, nobj; WbObj obj[WB_OBJS]; } Wb;
static Wb wbs[16], docs[MAX_DOCS];
static jstring jstr(JNIEnv *e, const char *s);
static Wb *doc(JNIEnv *e, jobject n, const char *name, const char *parent, int type, int pages, char *guid);
static int ndocs, wb_slot;
static jlong next_wb = 0x1000, next_wbobj, active_wb;
static char wb_parent[48], wb_folder[256];

static Wb *wb(jlong id) { for (int i = 0; i < 16; i++) if (wbs[i].id == id) return &wbs[i]; return NULL; }

static void wb_clear(JNIEnv *e, Wb *b) {
  for (int i = 0; i < b->nobj; i++) (*e)->DeleteGlobalRef(e, b->obj[i].obj);
  memset(b, 0, sizeof *b);
}

static void wb_copy_objs(JNIEnv *e, Wb *to, const Wb *from) {
  for (int i = 0; i < from->nobj; i++) {
    to->obj[i] = from->obj[i];
    to->obj[i].obj = (*e)->NewGlobalRef(e, from->obj[i].obj);
  }
  to->nobj = from->nobj;
}

static jstring jstr_or_null(JNIEnv *e, const char *s) { return s[0] ? (*e)->NewStringUTF(e, s) : NULL; }

/* the board as WbData.PWBData: one WBPageData per page, holding the objects drawn on it */
static jobject wb_data(JNIEnv *e, Wb *b, jobject size) {
  jobject data = new_object(e, ADAPTOR "WbData$PWBData"), d = new_object(e, ADAPTOR "WbData$WbDocData");
  jclass dc = (*e)->GetObjectClass(e, d), pc = (*e)->FindClass(e, ADAPTOR "WbData$WBPageData");
  jclass gc = (*e)->FindClass(e, ADAPTOR "WBGraphics$WBGraphicsObj");
  (*e)->SetObjectField(e, data, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, data), "document", "L" ADAPTOR "WbData$WbDocData;"), d);
  (*e)->SetObjectField(e, d, (*e)->GetFieldID(e, dc, "fileName", "Ljava/lang/String;"), jstr(e, b->name));
  (*e)->SetObjectField(e, d, (*e)->GetFieldID(e, dc, "fileGuid", "Ljava/lang/String;"), jstr_or_null(e, b->guid));
  (*e)->SetIntField(e, d, (*e)->GetFieldID(e, dc, "docType", "I"), 1);
  jobjectArray pages = (*e)->NewObjectArray(e, b->pages, pc, NULL);
  for (int i = 0; i < b->pages; i++) {
    jobject page = new_object(e, ADAPTOR "WbData$WBPageData");
    (*e)->SetIntField(e, page, (*e)->GetFieldID(e, pc, "pageIndex", "I"), i + 1);
    (*e)->SetObjectField(e, page, (*e)->GetFieldID(e, pc, "pageSize", "L" ADAPTOR "WbData$Size;"), size ? size : new_object(e, ADAPTOR "WbData$Size"));
    int n = 0;
    for (int k = 0; k < b->nobj; k++) n += b->obj[k].page == i + 1;
    jobjectArray objs = (*e)->NewObjectArray(e, n, gc, NULL);
    for (int k = 0, j = 0; k < b->nobj; k++) if (b->obj[k].page == i + 1) (*e)->SetObjectArrayElement(e, objs, j++, b->obj[k].obj);
    (*e)->SetObjectField(e, page, (*e)->GetFieldID(e, pc, "graphicsobjList", "[L" ADAPTOR "WBGraphics$WBGraphicsObj;"), objs);
    (*e)->SetObjectArrayElement(e, pages, i, page);
  }
  (*e)->SetObjectField(e, d, (*e)->GetFieldID(e, dc, "pageVector", "[L" ADAPTOR "WbData$WBPageData;"), pages);
  return data;
}

/* -1: the document is open already; 0: no free board. The board's data is handed over while it opens */
static jlong wb_open(JNIEnv *e, const char *name, const char *guid, jobject size, const Wb *from) {
  for (int i = 0; guid[0] && i < 16; i++) if (wbs[i].id && !strcmp(wbs[i].guid, guid)) return -1;
  Wb *b = wb(0);
  if (!b) return 0;
  b->id = ++next_wb; b->cur = 1; b->pages = from ? from->pages : 1;
  snprintf(b->name, sizeof b->name, "%s", name); snprintf(b->guid, sizeof b->guid, "%s", guid);
  if (from) wb_copy_objs(e, b, from);
  jobject n = slots[wb_slot];
  call_back(e, n, "initWBData", "(JL" ADAPTOR "WbData$PWBData;)V", "JL", b->id, wb_data(e, b, size));
  call_back(e, n, "setTotalPage", "(JI)V", "JI", b->id, b->pages);
  if (guid[0]) call_back(e, n, "recvFileComplete", "(JLjava/lang/String;)V", "JS", b->id, guid);
  return b->id;
}

#define WBC(ret, m) FN(ret, WBCore, m)
WBC(jint, init)(JNIEnv *e, jobject o, jobject n) { return wb_slot = add_slot(e, n); }
WBC(void, destroy)(JNIEnv *e, jobject o, jint id) {
  for (int i = 0; i < 16; i++) wb_clear(e, &wbs[i]);
  free_slot(e, id);
  if (id == wb_slot) wb_slot = 0;
}
WBC(void, setWBFolder)(JNIEnv *e, jobject o, jstring f) { jstring_to(e, f, wb_folder, sizeof wb_folder); }
WBC(void, setParentGuid)(JNIEnv *e, jobject o, jstring g) { jstring_to(e, g, wb_parent, sizeof wb_parent); }
WBC(jlong, open1)(JNIEnv *e, jobject o, jobject item) {
  char name[128], guid[48];
  str_field(e, item, "fileDisplayName", name, sizeof name);
  str_field(e, item, "guidFile", guid, sizeof guid);
  const Wb *d = NULL;
  for (int i = 0; i < ndocs; i++) if (!strcmp(docs[i].guid, guid)) d = &docs[i];
  return wb_open(e, name, guid, NULL, d);
}
WBC(jlong, open2)(JNIEnv *e, jobject o, jstring name, jobject size, jlong bytes) {
  char n[128]; jstring_to(e, name, n, sizeof n);
  return wb_open(e, n, "", size, NULL);
}
WBC(void, setActive)(JNIEnv *e, jobject o, jlong id, jboolean active) { if (active && wb(id)) active_wb = id; }
WBC(void, close)(JNIEnv *e, jobject o, jlong id) { Wb *b = id ? wb(id) : NULL; if (b) wb_clear(e, b); }
WBC(void, closeAll)(JNIEnv *e, jobject o) { for (int i = 0; i < 16; i++) wb_clear(e, &wbs[i]); }
WBC(void, setCurPage)(JNIEnv *e, jobject o, jlong id, jint page) { Wb *b = id ? wb(id) : NULL; if (b && page >= 1 && page <= b->pages) b->cur = page; }
/* each step turns the board by 90 degrees */
WBC(void, setRotateAngle)(JNIEnv *e, jobject o, jlong id, jint steps) { Wb *b = id ? wb(id) : NULL; if (b) b->rotate = (b->rotate + steps) % 4; }
WBC(void, uploadDocument)(JNIEnv *e, jobject o, jlong id, jboolean upload) {
  Wb *b = id ? wb(id) : NULL;
  char guid[48];
  if (!upload || !b || !room_slot) return;
  Wb *d = doc(e, slots[room_slot], b->name, wb_parent, 2, b->pages, guid);
  if (d) wb_copy_objs(e, d, b);
}
WBC(jlong, addObject)(JNIEnv *e, jobject o, jlong id, jint page, jobject obj) {
  Wb *b = id ? wb(id) : NULL;
  if (!b || !obj) return 0;
  jlong objId = ++next_wbobj;
  (*e)->SetLongField(e, obj, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, obj), "id", "J"), objId);
  if (b->nobj < WB_OBJS) b->obj[b->nobj++] = (WbObj) {page, objId, (*e)->NewGlobalRef(e, obj)};
  return objId;
}
WBC(void, modifyObject)(JNIEnv *e, jobject o, jlong id, jint page, jobject obj) {
  Wb *b = id ? wb(id) : NULL;
  jlong objId = obj ? long_field(e, obj, "id") : 0;
  for (int i = 0; b && i < b->nobj; i++) if (b->obj[i].id == objId) {
    (*e)->DeleteGlobalRef(e, b->obj[i].obj);
    b->obj[i].obj = (*e)->NewGlobalRef(e, obj); b->obj[i].page = page;
  }
}
WBC(void, delObject)(JNIEnv *e, jobject o, jlong id, jint page, jlong objId) {
  Wb *b = id ? wb(id) : NULL;
  for (int i = 0; b && i < b->nobj; i++) if (b->obj[i].id == objId && b->obj[i].page == page) {
    (*e)->DeleteGlobalRef(e, b->obj[i].obj);
    b->obj[i--] = b->obj[--b->nobj];
  }
}

/* ---- the local camera, remote media and their renders: no media here. A render reports itself
   ready through its notify once it is added ---- */
NOP(VideoDevice, writeVideoSample, jlong t, jbyteArray frame, jint n)
NOP(MultiAvmp, startRecvMedia, jlong user, jbyte type, jbyte media, jlong render)
NOP(MultiAvmp, stopRecvMedia, jlong user, jbyte type, jbyte media)
NOP(MultiAvmp, pauseRecvMedia, jlong user, jbyte type, jbyte media, jboolean pause)
typedef struct { jlong id; int paused, mode; } Render;
static Render renders[64];
static jlong next_render;
static Render *render(jlong id) { for (int i = 0; i < 64; i++) if (renders[i].id == id) return &renders[i]; return NULL; }
FN(jlong, VideoRenderManager, addRemoteRender)(JNIEnv *e, jobject o, jlong user, jbyte media, jobject view, jobject n) {
  Render *r = render(0);
  if (!r) return 0;
  *r = (Render) {++next_render, 0, 0};
  post(e, n, "onVideoRenderNotify", "(JJ)V", "JJ", user, r->id);
  return r->id;
}
NOP(VideoRenderManager, setRemoteRenderWnd, jlong id, jobject view, jobject n)
FN(void, VideoRenderManager, removeRemoteRender)(JNIEnv *e, jobject o, jlong id) { Render *r = id ? render(id) : NULL; if (r) r->id = 0; }
FN(void, VideoRenderManager, pauseRender)(JNIEnv *e, jobject o, jlong id, jboolean p) { Render *r = id ? render(id) : NULL; if (r) r->paused = p; }
FN(void, VideoRenderManager, setRemoteRenderDisplayMode)(JNIEnv *e, jobject o, jlong id, jint m) { Render *r = id ? render(id) : NULL; if (r) r->mode = m; }

/* the shared-screen viewer: keeps its view rectangle; no screen arrives without a network */
static jint view_rect[4];
FN(jobject, VncViewMP, getViewRect)(JNIEnv *e, jobject o) {
  jclass c = (*e)->FindClass(e, "android/graphics/Rect");
  return (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "(IIII)V"), view_rect[0], view_rect[1], view_rect[2], view_rect[3]);
}
FN(void, VncViewMP, setViewRect)(JNIEnv *e, jobject o, jobject r) {
  const char *f[4] = {"left", "top", "right", "bottom"};
  for (int i = 0; r && i < 4; i++) view_rect[i] = int_field(e, r, f[i]);
}
FN(jint, VncViewMP, startVncViewMP)(JNIEnv *e, jobject o, jlong id, jobject sv, jobject n) { return add_slot(e, n); }
FN(void, VncViewMP, destroy)(JNIEnv *e, jobject o, jint id) { free_slot(e, id); }
NOP(VncViewMP, setBuff, jobject b, jint w, jint h, jint s)
NOP(VncViewMP, setData, jbyteArray d)
NOP(VncViewMP, stopVncViewMP)
NOP(VncViewMP, setView, jobject sv)
NOP(VncViewMP, setVncConfig, jint a, jint b)
NOP(VncViewMP, setVncConfigWithMode, jint a, jint b, jint c)
NOP(VncViewMP, moveViewPos, jint a, jint b, jint c, jint d)
NOP(VncViewMP, zoomViewSize, jint a, jint b, jint c, jint d)
NOP(VncViewMP, startVncHost, jint a, jint b)
NOP(VncViewMP, startVncHostWithMode, jint a, jint b, jint c)
NOP(VncViewMP, stopVncHost)

/* ---- what a room's chair prepared (stubs/native/room-events.txt), sent to each user who enters the
   room: the room's documents, the chair's shared screen and media, votes, a roll call. Answers to
   them are checked here: a vote is answered once per user while its time runs; a sign-in must name
   the running roll call and its chair, and the roll call ends once the room's user signed in ---- */
typedef struct { jlong id, creator, start, voters[64]; int minutes, named, nq, type[8], nvoters; char name[64], q[8][96], opts[8][256]; } Vote;
static Vote votes[16];
static int nvotes;
static jlong rollcall_chair, next_guid;
static char rollcall_guid[48];

static jvalue call(JNIEnv *e, jobject o, const char *m, const char *sig, ...) {
  jmethodID id = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, o), m, sig);
  char ret = strchr(sig, ')')[1];
  jvalue r = {0};
  va_list ap; va_start(ap, sig);
  if (ret == 'V') (*e)->CallVoidMethodV(e, o, id, ap);
  else if (ret == 'Z') r.z = (*e)->CallBooleanMethodV(e, o, id, ap);
  else r.l = (*e)->CallObjectMethodV(e, o, id, ap);
  va_end(ap);
  return r;
}

static jlong now_ms(JNIEnv *e) {
  jclass c = (*e)->FindClass(e, "java/lang/System");
  return (*e)->CallStaticLongMethod(e, c, (*e)->GetStaticMethodID(e, c, "currentTimeMillis", "()J"));
}

static jstring jstr(JNIEnv *e, const char *s) { return (*e)->NewStringUTF(e, s); }

static jobject vote_info(JNIEnv *e, Vote *v) {
  jobject info = new_object(e, ADAPTOR "VoteInfo");
  call(e, info, "setVoteId", "(J)V", v->id);
  call(e, info, "setVoteName", "(Ljava/lang/String;)V", jstr(e, v->name));
  call(e, info, "setCreateUserId", "(J)V", v->creator);
  call(e, info, "setStartTime", "(J)V", v->start);
  call(e, info, "setDurationMinute", "(I)V", v->minutes);
  call(e, info, "setRememNameVote", "(Z)V", (jboolean) v->named);
  jobject items = call(e, info, "getVoteItems", "()Ljava/util/List;").l;
  for (int i = 0; i < v->nq; i++) {
    jobject item = new_object(e, ADAPTOR "VoteItem");
    call(e, item, "setType", "(I)V", v->type[i]);
    call(e, item, "setContent", "(Ljava/lang/String;)V", jstr(e, v->q[i]));
    jobject options = call(e, item, "getOptions", "()Ljava/util/List;").l;
    char buf[256]; snprintf(buf, sizeof buf, "%s", v->opts[i]);
    for (char *s = strtok(buf, ";"); s; s = strtok(NULL, ";")) {
      jobject option = new_object(e, ADAPTOR "VoteOption");
      call(e, option, "setStrText", "(Ljava/lang/String;)V", jstr(e, s));
      call(e, options, "add", "(Ljava/lang/Object;)Z", option);
    }
    call(e, items, "add", "(Ljava/lang/Object;)Z", item);
  }
  return info;
}

/* a document (type 2) or folder (type 0) of the room's file list under the parent guid, sent to the
   room's notify n; a document is kept with its page count, which a whiteboard opening it shows */
static Wb *doc(JNIEnv *e, jobject n, const char *name, const char *parent, int type, int pages, char *guid) {
  snprintf(guid, 48, "{00000000-0000-0000-0000-%012lld}", (long long) ++next_guid);
  jobject item = new_object(e, ADAPTOR "FileListItem");
  jclass c = (*e)->GetObjectClass(e, item);
  const char *dot = strrchr(name, '.');
  const char *f[4][2] = {{"guidFile", guid}, {"guidParent", parent}, {"fileDisplayName", name}, {"fileExName", dot ? dot + 1 : ""}};
  for (int i = 0; i < 4; i++)
    (*e)->SetObjectField(e, item, (*e)->GetFieldID(e, c, f[i][0], "Ljava/lang/String;"), jstr(e, f[i][1]));
  (*e)->SetLongField(e, item, (*e)->GetFieldID(e, c, "fileType", "J"), type);
  post(e, n, "onFileListItem", "(L" ADAPTOR "FileListItem;)V", "L", item);
  if (type != 2 || ndocs >= MAX_DOCS) return NULL;
  Wb *d = &docs[ndocs++];
  snprintf(d->guid, sizeof d->guid, "%s", guid); snprintf(d->name, sizeof d->name, "%s", name);
  d->pages = pages > 0 ? pages : 1;
  return d;
}

static void room_events(JNIEnv *e, jobject o) {
  char line[512], root[48] = "", folder[48], file[48];
  jclass dm = (*e)->FindClass(e, "com/drabefen/manager/share/DocManager");
  jstring r = (*e)->CallStaticObjectMethod(e, dm, (*e)->GetStaticMethodID(e, dm, "getRootDirGuid", "()Ljava/lang/String;"));
  if (r) { const char *c = (*e)->GetStringUTFChars(e, r, NULL); snprintf(root, sizeof root, "%s", c); (*e)->ReleaseStringUTFChars(e, r, c); }
  jlong chair = user_id_of(cur_room->chair);
  jobject n = notify_of(e, o);
  nvotes = 0;
  next_guid = 0;
  for (int i = 0; i < ndocs; i++) wb_clear(e, &docs[i]);
  ndocs = 0;
  FILE *f = fopen(ROOM_EVENTS_FILE, "r");
  while (f && fgets(line, sizeof line, f)) {
    line[strcspn(line, "\r\n")] = 0;
    char *p[8] = {0}; int k = 0;
    for (char *s = line; k < 8 && s; k++) { p[k] = s; s = strchr(s, '|'); if (s) *s++ = 0; }
    if (line[0] == '#' || k < 2 || atoll(p[0]) != cur_room->id) continue;
    if (!strcmp(p[1], "screen")) BACK("onUserVNCState", "(JI)V", "JI", chair, 2);
    else if (!strcmp(p[1], "media") && k > 2) BACK("onUserMediaShare", "(JII)V", "JII", chair, 2, atoi(p[2]));
    else if (!strcmp(p[1], "file") && k > 2) {
      char *slash = strchr(p[2], '/');
      int pages = k > 3 ? atoi(p[3]) : 1;
      if (slash) { *slash = 0; doc(e, n, p[2], root, 0, 0, folder); doc(e, n, slash + 1, folder, 2, pages, file); }
      else doc(e, n, p[2], root, 2, pages, file);
    } else if (!strcmp(p[1], "rollcall") && k > 2) {
      rollcall_chair = chair;
      snprintf(rollcall_guid, sizeof rollcall_guid, "{rollcall-%lld}", (long long) ++next_guid);
      BACK("onQuickRollCall", "(JLjava/lang/String;JZ)V", "JSJZ", chair, rollcall_guid, (jlong) atoll(p[2]), 1);
    } else if (!strcmp(p[1], "vote") && k == 8 && (p[2][0] || nvotes) && nvotes < 16) {
      Vote *v = p[2][0] ? &votes[nvotes++] : &votes[nvotes - 1];
      if (p[2][0]) {
        memset(v, 0, sizeof *v);
        v->id = 0x5000 + nvotes; v->creator = chair; v->start = now_ms(e);
        snprintf(v->name, sizeof v->name, "%s", p[2]);
        v->minutes = atoi(p[3]); v->named = atoi(p[4]);
      }
      if (v->nq < 8) {
        v->type[v->nq] = atoi(p[5]);
        snprintf(v->q[v->nq], sizeof v->q[0], "%s", p[6]);
        snprintf(v->opts[v->nq++], sizeof v->opts[0], "%s", p[7]);
      }
    }
  }
  if (f) fclose(f);
  for (int i = 0; i < nvotes; i++) BACK("onVoteStart", "(L" ADAPTOR "VoteInfo;)V", "L", vote_info(e, &votes[i]));
}

/* an answer counts once per user, while the vote's time runs; it comes back as the room's result */
ROOM(voteResult)(JNIEnv *e, jobject o, jlong user, jlong vote, jlong value, jboolean giveUp, jobjectArray results) {
  for (int i = 0; i < nvotes; i++) {
    Vote *v = &votes[i];
    if (v->id != vote || now_ms(e) > v->start + v->minutes * 60000LL || v->nvoters >= 64) continue;
    for (int j = 0; j < v->nvoters; j++) if (v->voters[j] == user) return;
    v->voters[v->nvoters++] = user;
    BACK("onVoteResult", "(JJJZ[L" ADAPTOR "VoteItemResult;)V", "JJJZL", user, vote, value, giveUp, results);
  }
}

ROOM(ackQuickRollCall)(JNIEnv *e, jobject o, jlong src, jlong dst, jstring msg) {
  const char *g = msg ? (*e)->GetStringUTFChars(e, msg, NULL) : "";
  int match = rollcall_guid[0] && dst == rollcall_chair && src == local_id && !strcmp(g, rollcall_guid);
  if (msg) (*e)->ReleaseStringUTFChars(e, msg, g);
  if (!match) return;
  BACK("onQuickRollCall", "(JLjava/lang/String;JZ)V", "JSJZ", rollcall_chair, rollcall_guid, (jlong) 0, 0);
  rollcall_guid[0] = 0;
}

/* ---- the presence client (OnlineManager): signs in to the presence service at the address the
   sign-in param names, keeps the session's events coming (a long poll on <address>/events), sends
   invitations, cancels and answers, and keeps the users' states the service reports. All its HTTP
   goes through a new OnlineManagerRequest each time, which answers with onRequestCompleted.
   The service answers one line: "0 <session>" or an error code to a sign-in, and the session's
   events separated by ';', each "kind|field|...": status|id:state,..., invite|request|inviter|
   name|terminal|meeting|code|company|force, accept|user|request, reject|user|request|reason,
   cancel|inviter|request, kicked|reason ---- */
enum { REQ_LOGIN, REQ_POLL, REQ_SEND };
typedef struct { jobject req; int kind, gen; } Pending;
static Pending pending[32];
static pthread_mutex_t online_lock = PTHREAD_MUTEX_INITIALIZER;
static int online_slot, online_gen, npresence;
static jobject online_states;
static char online_base[256], online_session[64];
static int next_invite;
static struct { jlong id; int state; } presence[256];

static void url_add(char *out, size_t n, const char *key, const char *v) {
  size_t k = strlen(out);
  k += snprintf(out + k, k < n ? n - k : 0, "%s%s=", out[0] ? "&" : "", key);
  for (const unsigned char *c = (const unsigned char *) (v ? v : ""); *c && k + 4 < n; c++)
    k += (isalnum(*c) || strchr("-_.~", *c)) ? snprintf(out + k, n - k, "%c", *c) : snprintf(out + k, n - k, "%%%02X", *c);
}

static void url_add_long(char *out, size_t n, const char *key, long long v) {
  char b[24]; snprintf(b, sizeof b, "%lld", v); url_add(out, n, key, b);
}

static void url_add_ids(char *out, size_t n, const char *key, JNIEnv *e, jlongArray ids) {
  char list[1024] = "";
  int count = ids ? (*e)->GetArrayLength(e, ids) : 0;
  jlong *v = count ? (*e)->GetLongArrayElements(e, ids, NULL) : NULL;
  for (int i = 0, k = 0; i < count && k < (int) sizeof list - 24; i++) k += snprintf(list + k, sizeof list - k, "%s%lld", i ? "," : "", (long long) v[i]);
  if (v) (*e)->ReleaseLongArrayElements(e, ids, v, JNI_ABORT);
  url_add(out, n, key, list);
}

static void online_request(JNIEnv *e, int kind, int gen, int post_, const char *path, const char *params) {
  char url[512]; snprintf(url, sizeof url, "%s/%s", online_base, path);
  jobject req = new_object(e, "com/drabefen/nativeapi/interfaces/OnlineManagerRequest");
  pthread_mutex_lock(&online_lock);
  for (int i = 0; i < 32; i++) if (!pending[i].req) { pending[i] = (Pending) {(*e)->NewGlobalRef(e, req), kind, gen}; break; }
  pthread_mutex_unlock(&online_lock);
  call(e, req, "onlineRequest", "(ZLjava/lang/String;Ljava/lang/String;)V", (jboolean) post_, jstr(e, url), jstr(e, params));
}

static void online_poll(JNIEnv *e, int gen) {
  char path[128]; snprintf(path, sizeof path, "events?session=%s", online_session);
  online_request(e, REQ_POLL, gen, 0, path, "");
}

static jstring param_str(JNIEnv *e, jobject o, const char *getter, char *out, size_t n) {
  jstring s = call(e, o, getter, "()Ljava/lang/String;").l;
  jstring_to(e, s, out, n);
  return s;
}

static int param_int(JNIEnv *e, jobject o, const char *getter) {
  return (*e)->CallIntMethod(e, o, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, o), getter, "()I"));
}

#define ONLINE(ret, m) FN(ret, OnlineManager, m)
ONLINE(jint, setNotify)(JNIEnv *e, jobject o, jobject n, jobject states) {
  if (online_states) (*e)->DeleteGlobalRef(e, online_states);
  online_states = (*e)->NewGlobalRef(e, states);
  return online_slot = add_slot(e, n);
}
ONLINE(void, destroy)(JNIEnv *e, jobject o, jint id) { free_slot(e, id); }

ONLINE(jint, login)(JNIEnv *e, jobject o, jobject param, jboolean force) {
  char addr[256], token[128], app[64], device[128], terminal[16], form[1024] = "";
  if (!param || !param_str(e, param, "getServerAddrLink", addr, sizeof addr) || !param_str(e, param, "getToken", token, sizeof token)) return -1;
  param_str(e, param, "getAppId", app, sizeof app);
  param_str(e, param, "getDeviceId", device, sizeof device);
  param_str(e, param, "getMutexTerminal", terminal, sizeof terminal);
  url_add(form, sizeof form, "token", token);
  url_add_long(form, sizeof form, "userId", param_int(e, param, "getUserId"));
  url_add_long(form, sizeof form, "companyId", param_int(e, param, "getCompanyId"));
  url_add(form, sizeof form, "appId", app);
  url_add(form, sizeof form, "deviceId", device);
  url_add(form, sizeof form, "terminal", terminal);
  url_add_long(form, sizeof form, "terminalType", param_int(e, param, "getTerminalType"));
  url_add_long(form, sizeof form, "force", force);
  pthread_mutex_lock(&online_lock);
  int gen = ++online_gen;
  snprintf(online_base, sizeof online_base, "%s", addr);
  online_session[0] = 0; npresence = 0;
  pthread_mutex_unlock(&online_lock);
  online_request(e, REQ_LOGIN, gen, 1, "login", form);
  return 0;
}

ONLINE(void, logout)(JNIEnv *e, jobject o) {
  char form[128] = "";
  pthread_mutex_lock(&online_lock);
  int gen = ++online_gen;
  url_add(form, sizeof form, "session", online_session);
  int signed_in = online_session[0] != 0;
  online_session[0] = 0;
  pthread_mutex_unlock(&online_lock);
  if (signed_in) online_request(e, REQ_SEND, gen, 1, "logout", form);
}

ONLINE(jint, inviteUsers)(JNIEnv *e, jobject o, jlongArray ids, jobject data) {
  char form[2048] = "", name[128];
  if (!online_session[0] || !data) return 0;
  jobject inviter = call(e, data, "getInviter", "()L" ADAPTOR "InviteData$Inviter;").l;
  jobject code = call(e, data, "getInviteCode", "()Ljava/lang/Long;").l;
  int request = ++next_invite;
  url_add(form, sizeof form, "session", online_session);
  url_add_long(form, sizeof form, "requestId", request);
  url_add_ids(form, sizeof form, "users", e, ids);
  url_add_long(form, sizeof form, "meetingId", (*e)->CallLongMethod(e, data, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, data), "getMeetingId", "()J")));
  url_add_long(form, sizeof form, "inviteCode", code ? (*e)->CallLongMethod(e, code, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, code), "longValue", "()J")) : 0);
  url_add_long(form, sizeof form, "roomCompanyId", param_int(e, data, "getRoomCompanyId"));
  url_add_long(form, sizeof form, "force", call(e, data, "isForce", "()Z").z);
  if (inviter) url_add(form, sizeof form, "terminal", (param_str(e, inviter, "getTerminal", name, sizeof name), name));
  online_request(e, REQ_SEND, online_gen, 1, "invite", form);
  return request;
}

ONLINE(void, abandonInvite)(JNIEnv *e, jobject o, jint request, jlongArray ids) {
  char form[2048] = "";
  if (!online_session[0]) return;
  url_add(form, sizeof form, "session", online_session);
  url_add_long(form, sizeof form, "requestId", request);
  url_add_ids(form, sizeof form, "users", e, ids);
  online_request(e, REQ_SEND, online_gen, 1, "cancel", form);
}

ONLINE(void, acceptInvite)(JNIEnv *e, jobject o, jlong inviter, jlong request, jboolean accept) {
  char form[256] = "";
  if (!online_session[0]) return;
  url_add(form, sizeof form, "session", online_session);
  url_add_long(form, sizeof form, "inviter", inviter);
  url_add_long(form, sizeof form, "requestId", request);
  url_add_long(form, sizeof form, "accept", accept);
  online_request(e, REQ_SEND, online_gen, 1, "answer", form);
}

/* answered from the states the service reported, each user through OnlineUserStateNotify */
static jlong next_query;
ONLINE(jlong, queryUserState)(JNIEnv *e, jobject o, jlongArray ids) {
  jlong id = ++next_query;
  int count = ids ? (*e)->GetArrayLength(e, ids) : 0;
  jlong *v = count ? (*e)->GetLongArrayElements(e, ids, NULL) : NULL;
  jclass c = (*e)->FindClass(e, ADAPTOR "OnlineUserInfo");
  jmethodID init = (*e)->GetMethodID(e, c, "<init>", "(JI)V");
  for (int i = 0; i < count; i++) {
    int state = 0;
    pthread_mutex_lock(&online_lock);
    for (int k = 0; k < npresence; k++) if (presence[k].id == v[i]) state = presence[k].state;
    pthread_mutex_unlock(&online_lock);
    post(e, online_states, "onQueryUserStateCallBack", "(ZL" ADAPTOR "OnlineUserInfo;)V", "ZL", 1, (*e)->NewObject(e, c, init, v[i], state));
  }
  if (v) (*e)->ReleaseLongArrayElements(e, ids, v, JNI_ABORT);
  post(e, slots[online_slot], "onRefreshUserStatusFinished", "(JI)V", "JI", id, 0);
  return id;
}

/* one event of the session (fields split at '|') */
static void online_event(JNIEnv *e, jobject n, char **f, int k) {
  if (!strcmp(f[0], "status") && k > 1) {
    jlong ids[256]; int count = 0;
    pthread_mutex_lock(&online_lock);
    char *save = NULL;
    for (char *s = strtok_r(f[1], ",", &save); s && count < 256; s = strtok_r(NULL, ",", &save)) {
      jlong id = atoll(s); int state = strchr(s, ':') ? atoi(strchr(s, ':') + 1) : 0, at = npresence;
      for (int i = 0; i < npresence; i++) if (presence[i].id == id) at = i;
      if (at < 256) { presence[at].id = id; presence[at].state = state; if (at == npresence) npresence++; }
      ids[count++] = id;
    }
    pthread_mutex_unlock(&online_lock);
    jlongArray a = (*e)->NewLongArray(e, count);
    (*e)->SetLongArrayRegion(e, a, 0, count, ids);
    post(e, n, "onUserStatusChanged", "([J)V", "L", a);
  } else if (!strcmp(f[0], "invite") && k > 8) {
    jobject data = new_object(e, ADAPTOR "InviteData"), inviter = call(e, data, "getInviter", "()L" ADAPTOR "InviteData$Inviter;").l;
    jclass lc = (*e)->FindClass(e, "java/lang/Long");
    jmethodID box = (*e)->GetStaticMethodID(e, lc, "valueOf", "(J)Ljava/lang/Long;");
    call(e, inviter, "setUserId", "(Ljava/lang/Long;)V", (*e)->CallStaticObjectMethod(e, lc, box, (jlong) atoll(f[2])));
    call(e, inviter, "setUserName", "(Ljava/lang/String;)V", jstr(e, f[3]));
    call(e, inviter, "setTerminal", "(Ljava/lang/String;)V", jstr(e, f[4]));
    call(e, data, "setMeetingId", "(J)V", (jlong) atoll(f[5]));
    call(e, data, "setInviteCode", "(Ljava/lang/Long;)V", (*e)->CallStaticObjectMethod(e, lc, box, (jlong) atoll(f[6])));
    call(e, data, "setRoomCompanyId", "(I)V", atoi(f[7]));
    call(e, data, "setForce", "(Z)V", (jboolean) atoi(f[8]));
    post(e, n, "onInviteIncome", "(JJL" ADAPTOR "InviteData;)V", "JJL", (jlong) atoll(f[2]), (jlong) atoll(f[1]), data);
  } else if (!strcmp(f[0], "accept") && k > 2) {
    post(e, n, "onInviteAccepted", "(JJ)V", "JJ", (jlong) atoll(f[1]), (jlong) atoll(f[2]));
  } else if (!strcmp(f[0], "reject") && k > 3) {
    post(e, n, "onInviteRejected", "(JJI)V", "JJI", (jlong) atoll(f[1]), (jlong) atoll(f[2]), atoi(f[3]));
  } else if (!strcmp(f[0], "cancel") && k > 2) {
    post(e, n, "onInviteCanceled", "(JJI)V", "JJI", (jlong) atoll(f[1]), (jlong) atoll(f[2]), 0);
  } else if (!strcmp(f[0], "kicked")) {
    pthread_mutex_lock(&online_lock);
    online_session[0] = 0; online_gen++;
    pthread_mutex_unlock(&online_lock);
    post(e, n, "onOffline", "(I)V", "I", k > 1 ? atoi(f[1]) : 36);
  }
}

FN(void, OnlineManagerRequest, onRequestCompleted)(JNIEnv *e, jobject o, jint code, jstring body, jint length) {
  Pending p = {0};
  pthread_mutex_lock(&online_lock);
  for (int i = 0; i < 32; i++) if (pending[i].req && (*e)->IsSameObject(e, pending[i].req, o)) { p = pending[i]; pending[i].req = NULL; break; }
  int current = p.req && p.gen == online_gen;
  pthread_mutex_unlock(&online_lock);
  if (!p.req) return;
  (*e)->DeleteGlobalRef(e, p.req);
  if (!current || p.kind == REQ_SEND) return;
  jobject n = slots[online_slot];
  char *text = malloc(length * 3 + 1); text[0] = 0;
  jstring_to(e, body, text, length * 3 + 1);
  if (p.kind == REQ_LOGIN) {
    int ok = code == 200 && !strncmp(text, "0 ", 2);
    if (ok) {
      pthread_mutex_lock(&online_lock);
      snprintf(online_session, sizeof online_session, "%s", text + 2);
      pthread_mutex_unlock(&online_lock);
    }
    post(e, n, "onLoginResult", "(I)V", "I", ok ? 0 : code == 200 && atoi(text) ? atoi(text) : code < 0 ? code : -code);
    if (ok) online_poll(e, p.gen);
  } else if (code != 200) {
    pthread_mutex_lock(&online_lock);
    online_session[0] = 0; online_gen++;
    pthread_mutex_unlock(&online_lock);
    post(e, n, "onOffline", "(I)V", "I", code < 0 ? code : -code);
  } else {
    char *save = NULL;
    for (char *ev = strtok_r(text, ";", &save); ev; ev = strtok_r(NULL, ";", &save)) {
      char *f[10] = {0}; int k = 0;
      for (char *s = ev; k < 10 && s; k++) { f[k] = s; s = strchr(s, '|'); if (s) *s++ = 0; }
      online_event(e, n, f, k);
    }
    pthread_mutex_lock(&online_lock);
    int again = p.gen == online_gen && online_session[0];
    pthread_mutex_unlock(&online_lock);
    if (again) online_poll(e, p.gen);
  }
  free(text);
}
