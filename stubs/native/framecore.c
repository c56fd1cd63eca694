/* Stand-in for the meeting SDK's native engine (libframecore.so and the engine libraries loaded
   beside it): one JNI function for each native method of com.drabefen.nativeapi.interfaces. It acts
   as a one-user meeting server with no media and no network: it answers from the calls' input and
   from the room list in stubs/native/rooms.txt, and calls the Java notify objects back through the
   MeetingCoreMessage hop (sendMessageToMainThread -> recvMessageFromMainThread on NativeMessageThread). */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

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
static void post(JNIEnv *e, jobject target, const char *name, const char *sig, const char *types, ...) {
  if (!target) return;
  Ev *ev = calloc(1, sizeof(Ev));
  ev->target = (*e)->NewGlobalRef(e, target); ev->name = name; ev->sig = sig;
  va_list ap; va_start(ap, types);
  for (int i = 0; types[i]; i++) {
    switch (types[i]) {
      case 'J': ev->a[i].j = va_arg(ap, jlong); break;
      case 'I': ev->a[i].i = va_arg(ap, int); break;
      case 'Z': ev->a[i].z = (jboolean) va_arg(ap, int); break;
      case 'L': { jobject l = va_arg(ap, jobject); ev->a[i].l = l ? (*e)->NewGlobalRef(e, l) : NULL; ev->objs |= 1u << i; break; }
      case 'S': { const char *s = va_arg(ap, const char *); ev->a[i].l = (*e)->NewGlobalRef(e, (*e)->NewStringUTF(e, s ? s : "")); ev->objs |= 1u << i; break; }
    }
  }
  va_end(ap);
  if (!msg_obj) { deliver(e, ev); return; }
  pthread_mutex_lock(&lock);
  if (tail) tail->next = ev; else head = ev;
  tail = ev;
  pthread_mutex_unlock(&lock);
  jmethodID send = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, msg_obj), "sendMessageToMainThread", "(II)V");
  (*e)->CallVoidMethod(e, msg_obj, send, 1, 0);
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

/* ---- the rooms this server holds: "id|name|max users|password|chair account" per line ---- */
typedef struct { jlong id; char name[64]; int max; char pwd[32]; char chair[64]; } Room;
static Room rooms[64];
static int nrooms = -1;

static void load_rooms(void) {
  if (nrooms >= 0) return;
  nrooms = 0;
  FILE *f = fopen(ROOMS_FILE, "r");
  char line[256];
  while (f && nrooms < 64 && fgets(line, sizeof line, f)) {
    Room *r = &rooms[nrooms];
    line[strcspn(line, "\r\n")] = 0;
    if (line[0] == '#' || !line[0]) continue;
    char *p[5] = {0}; int k = 0;
    for (char *s = line; k < 5 && s; k++) { p[k] = s; s = strchr(s, '|'); if (s) *s++ = 0; }
    if (k < 3) continue;
    r->id = atoll(p[0]); snprintf(r->name, sizeof r->name, "%s", p[1]); r->max = atoi(p[2]);
    snprintf(r->pwd, sizeof r->pwd, "%s", p[3] ? p[3] : "");
    snprintf(r->chair, sizeof r->chair, "%s", p[4] ? p[4] : "");
    nrooms++;
  }
  if (f) fclose(f);
}

static Room *find_room(jlong id) {
  load_rooms();
  for (int i = 0; i < nrooms; i++) if (rooms[i].id == id) return &rooms[i];
  return NULL;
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

/* an account login needs a user name and a password; 4101 = refused */
FN(void, LoginConfState, loginServer)(JNIEnv *e, jobject o) {
  jobject lp = container_get(e, "getLoginInfoFromCache", ADAPTOR "LoginParam");
  char user[64] = "", pwd[64] = "";
  int type = lp ? int_field(e, lp, "userLoginType") : 0;
  if (lp) { str_field(e, lp, "lastUserName", user, sizeof user); str_field(e, lp, "userPassword", pwd, sizeof pwd); }
  int ok = type == 2 || (user[0] && pwd[0]);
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
  load_rooms();
  char user[64]; account(e, user, sizeof user);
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
  Room *r = find_room(id);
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
  cur_room = r;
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
FN(jint, MeetingRoomConfState, setUICallBack)(JNIEnv *e, jobject o, jobject n) { return add_slot(e, n); }
ROOM(destroy)(JNIEnv *e, jobject o, jint id) { free_slot(e, id); }

/* the local user enters as the room's main speaker (the only user), chair when the room is its own */
ROOM(startMainMeetingRoom)(JNIEnv *e, jobject o) {
  if (!cur_room) { BACK("onRoomClosed", "(I)V", "I", 8450); return; }
  BACK("onUserEnter", "(JLjava/lang/String;IIZ)V", "JSIIZ", local_id, local_nick, local_right, 2, 1);
  BACK("onInitComplete", "()V", "");
}

ROOM(exitMainMeetingRoom)(JNIEnv *e, jobject o) { cur_room = NULL; }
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
ROOM(voteResult)(JNIEnv *e, jobject o, jlong user, jlong vote, jlong value, jboolean giveUp, jobjectArray results) {
  BACK("onVoteResult", "(JJJZ[L" ADAPTOR "VoteItemResult;)V", "JJJZL", user, vote, value, giveUp, results);
}
ROOM(callInvitation)(JNIEnv *e, jobject o, jobjectArray users, jint count) {
  BACK("onCallInvitation", "([L" ADAPTOR "CallUserInfo;)V", "L", users);
}
ROOM(hangUp)(JNIEnv *e, jobject o, jobjectArray users, jint count) {
  for (int i = 0; users && i < (*e)->GetArrayLength(e, users); i++)
    BACK("onHangUp", "(L" ADAPTOR "CallUserInfo;)V", "L", (*e)->GetObjectArrayElement(e, users, i));
}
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
ROOM(ackQuickRollCall)(JNIEnv *e, jobject o, jlong src, jlong dst, jstring msg) {}
ROOM(userDataState)(JNIEnv *e, jobject o, jlong id, jbyte b) {}
ROOM(userVNCState)(JNIEnv *e, jobject o, jlong id, jbyte b) {}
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

NOP(OnlineManagerRequest, onRequestCompleted, jint code, jstring body, jint length)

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
