/*
 * Holds the SDK's integer code sets and the plain data holders exchanged with the native methods
 * of HMJniInterface and the HMCallback listeners. Each code set is a final class of int constants
 * rather than an enum, so nothing checks that an int passed to a native call belongs to the
 * intended set. Each data holder is a mutable final class with public fields and no constructor. A
 * fresh instance therefore starts with null strings and references, zero numbers and false flags.
 * Callers fill parameter holders before a call, and result holders arrive as return values, as
 * caller-supplied arguments, or as callback arguments.
 */
package com.syrovan.api;

import android.graphics.Bitmap;

/**
 * Silences unused-member warnings for the whole class and all its nested classes, since most
 * constants and fields here have no reader inside the class itself.
 */
@SuppressWarnings("unused")
public class HMDefines {

    /**
     * The only constant declared directly on HMDefines; every other constant is grouped in a
     * nested class and written qualified, for example HMDefines.PtzCommand.PTZACT_UP.
     */
    public static final int HMEC_OK = 0;

    /**
     * Codes 0 to 3 repeat the numbers used by ConnectMode, and CONN_POLICY_DEFAULT, at 4, has no
     * ConnectMode counterpart.
     */
    public static final class ConnectPolicy {
        public static final int CONN_POLICY_NONE = 0x00000000;
        public static final int CONN_POLICY_DIRECT = 0x00000001;
        public static final int CONN_POLICY_NAT = 0x00000002;
        public static final int CONN_POLICY_NVS = 0x00000003;
        public static final int CONN_POLICY_DEFAULT = 0x00000004;
    }

    /**
     * Same numbers as the first four ConnectPolicy codes but a separate class, so compare a value
     * against the set it was taken from rather than mixing the two.
     */
    public static final class ConnectMode {
        public static final int CONN_MODE_NONE = 0x00000000;
        public static final int CONN_MODE_DIRECT = 0x00000001;
        public static final int CONN_MODE_NAT = 0x00000002;
        public static final int CONN_MODE_NVS = 0x00000003;
    }

    /**
     * VideoStream and CodeStream both declare STREAM_NONE = 0, so with static imports of both an
     * unqualified STREAM_NONE will not compile; qualify it with the class name.
     */
    public static final class VideoStream {
        public static final int STREAM_NONE = 0x00000000;
        public static final int REAL_STREAM = 0x00000001;
        public static final int PRERECORD_STREAM = 0x00000002;
    }

    public static final class CodeStream {
        public static final int STREAM_NONE = 0x00000000;
        public static final int MAIN_STREAM = 0x00000001;
        public static final int SEC_STREAM = 0x00000002;
    }

    /**
     * The two codes are 0 and 4, not consecutive, so pass the named constants rather than a
     * counted or computed value.
     */
    public static final class VideoEncode {
        public static final int VIDEO_ENCODE_MPEG4 = 0x00000000;
        public static final int VIDEO_ENCODE_H264 = 0x00000004;
    }

    public static final class AudioEncode {
        public static final int AUDIO_ENCODE_PCMS8 = 0;
        public static final int AUDIO_ENCODE_ARM = 1;
        public static final int AUDIO_ENCODE_SPEEX = 2;
    }

    public static final class UserRole {
        public static final int USER_ROLE_VISITOR = 0x00000000;
        public static final int USER_ROLE_WATCHER = 0x00000001;
        public static final int USER_ROLE_OPERATOR = 0x00000002;
        public static final int USER_ROLE_ADMINISTRATOR = 0x00000003;
    }

    /**
     * Past NONE, each code is a distinct single bit (1, 2, 4), so OR-ing any of them gives a
     * unique int, for example MANUAL | TIMER = 5.
     */
    public static final class RemoteVideoRecordType {
        public static final int REMOTE_VIDEO_RECORD_TYPE_NONE = 0x00000000;
        public static final int REMOTE_VIDEO_RECORD_TYPE_MANUAL = 0x00000001;
        public static final int REMOTE_VIDEO_RECORD_TYPE_ALARM = 0x00000002;
        public static final int REMOTE_VIDEO_RECORD_TYPE_TIMER = 0x00000004;
    }

    /**
     * Codes jump from PTZACT_RIGHT = 4 to PTZACT_FOCUSUP = 7, and 5 and 6 have no constant, so
     * stepping through the set arithmetically (RIGHT + 1) lands on an unnamed value.
     */
    public static final class PtzCommand {
        public static final int PTZ_COMMAND_INVALID = 0;
        public static final int PTZACT_UP = 1;
        public static final int PTZACT_LEFT = 2;
        public static final int PTZACT_DOWN = 3;
        public static final int PTZACT_RIGHT = 4;
        public static final int PTZACT_FOCUSUP = 7;
        public static final int PTZACT_FOCUSDOWN = 8;
        public static final int PTZACT_ZOOMIN = 9;
        public static final int PTZACT_ZOOMOUT = 10;
        public static final int PTZACT_APTSMALL = 11;
        public static final int PTZACT_APTBIG = 12;
        public static final int PTZACT_LIGHTON = 13;
        public static final int PTZACT_LIGHTOFF = 14;
    }

    public static final class LanSearchMode {
        public static final int LAN_SEARCH_MODE_NONE = 0x00000000;
        public static final int LAN_SEARCH_MODE_BC = 0x00000001;
        public static final int LAN_SEARCH_MODE_MC = 0x00000002;
    }

    /**
     * Returned by getWifiConfig and passed to setWifiConfig. Its int fields accept any value, and
     * nothing in the type ties them to the NetworkType, AuthMode or EncryType constants declared
     * in this class.
     */
    public static final class WifiConfig {
        public String wapName;
        public String wapPwd;
        public int networkType;
        public int authMode;
        public int encryType;
        public int keyType;
    }

    public static final class NetworkType {
        public static final int NETWORK_TYPE_AP = 0x00000001;
        public static final int NETWORK_TYPE_STA = 0x00000002;
    }

    public static final class RemoteFindFileMODE {
        public static final int REMOTE_FIND_FILE_MODE_NONE = 0;
        public static final int REMOTE_FIND_FILE_TIME = 1;
        public static final int REMOTE_FIND_FILE_MONTH = 2;
    }

    /**
     * Passed to OpenFindRemoteFile. Its start and stop times are Strings, while RemotePlaybackParm
     * carries them as longs, so values must be converted when moving from a found file to a
     * playback request.
     */
    public static final class RemoteFindFileParam {
        public int channel;
        public String startTime;
        public String stopTime;
        public String month;
        public int recordType;
        public int searchMode;
    }

    /**
     * Returned by findRemoteNextFile, one file per call.
     */
    public static final class RemoteFileInfo {
        public String fileName;
        public String startTime;
        public String stopTime;
        public int recordType;
    }

    /**
     * Passed with a RemotePlaybackRes to startRemotePlayback. playbackTime is an int while
     * startTime and stopTime are longs.
     */
    public static final class RemotePlaybackParm {
        public int channel;
        public int playbackMode;
        public int playbackTime;
        public long startTime;
        public long stopTime;
        public String key;
        public String fileName;
        public int frameType;
    }

    /**
     * The caller supplies this object to startRemotePlayback; because Java passes object
     * references, any field the native side sets shows up in the caller's own instance.
     */
    public static final class RemotePlaybackRes {
        public int videoWidth;
        public int videoHeight;
        public int videoFormat;
        public int audioFormat;
        public int videoFps;
        public int audioChannel;
        public int audioSample;
        public int continuousTime;
    }

    public static final class RemotePlaybackMode {
        public static final int REMOTE_PLAYBACK_MODE_NONE = 0;
        public static final int REMOTE_PLAYBACK_MODE_FILE_NAME = 1;
        public static final int REMOTE_PLAYBACK_MODE_TIME = 2;
        public static final int REMOTE_PLAYBACK_MODE_ALARM_KEY = 3;
    }


    public static final class ShareDeviceInfo {
        public String guid;
        public String tag;
        public String content;
    }

    public static final class UserInfo {
        public int id;
        public String name;
        public String nickName;
        public String mobile;
        public String tel;
        public int actor;
        public boolean useAlarmService;
        public int useTransferService;
        public String address;
        public String email;
        public boolean emailValid;
        public String roles1;
        public String roles2;
        public String regDate;
        public String lastLoginDate;
    }

    /**
     * PRIVACY_NONE is -1, unlike the other NONE codes in this class, because 0 is already taken by
     * PRIVACY_SET_OFF.
     */
    public static final class PrivacySet {
        public static final int PRIVACY_NONE = -1;
        public static final int PRIVACY_SET_OFF = 0;
        public static final int PRIVACY_SET_ON = 1;
    }

    /**
     * getNodeType returns a plain int and filterTree takes a plain int nodeType, so neither is
     * limited to these five codes.
     */
    public static final class NodeTypeInfo {
        public static final int NODE_TYPE_NONE = 0x00000000;
        public static final int NODE_TYPE_DEVICE = 0x00000001;
        public static final int NODE_TYPE_DVS = 0x00000002;
        public static final int NODE_TYPE_GROUP = 0x00000003;
        public static final int NODE_TYPE_CHANNEL = 0x00000004;
    }

    /**
     * EncryType and AuthMode both start at 1, so the zero left in a fresh WifiConfig field matches
     * none of their constants.
     */
    public static final class EncryType {
        public static final int ENCRY_TYPE_WEP64 = 1;
        public static final int ENCRY_TYPE_WEP128 = 2;
        public static final int ENCRY_TYPE_TKIP = 3;
        public static final int ENCRY_TYPE_AES = 4;
    }

    public static final class AuthMode {
        public static final int AUTH_MODE_OPEN = 1;
        public static final int AUTH_MODE_WEP = 2;
        public static final int AUTH_MODE_WPA_PSK = 3;
        public static final int AUTH_MODE_WPA2_PSK = 4;
    }

    /**
     * getChannelCapacity returns an array of these. The support fields are ints, not booleans.
     */
    public static final class ChannelCapacity {
        public int audioSupport;
        public int audioCodeType;
        public int audioSample;
        public int audioChannel;
        public int ptzSupport;
        public int talkSupport;
        public int videoSupport;
        public String channelName;
        public String videoName;
    }

    public static final class ChannelInfo {
        public String name;
        public int index;
    }

    /**
     * JNI code that reads or writes a Java field looks it up by name and type signature, so
     * renaming or retyping a field such as alramInCount fails only at run time, not at compile
     * time.
     */
    public static final class DeviceInfo {
        public String sn;
        public String devName;
        public int deviceId;
        public String devType;
        public int totalChannel;
        public int alramInCount;
        public int alarmOutCount;
        public int sensorCount;
    }

    public static final class DeviceSystemInfo {
        public String sn;
        public String softVersion;
        public String hardVersion;
    }

    /**
     * Returned by getAPKUpgradeInfo, which takes a version string rather than a handle.
     */
    public static final class APKUpgradeInfo {
        public int importance;
        public int packageType;
        public String downloadpath;
        public String packageName;
        public String packageVersion;
        public String releaseDate;
        public String releaseNotes;
        public String license;
        public String message;
        public boolean forceUpdate;
    }

    /**
     * Passed to getOnlineCount, which also returns its own int, so the counts travel back through
     * this object's fields.
     */
    public static final class NodeCount {
        public int totalCount;
        public int onlineCount;
    }

    /**
     * Parameter and result holders come in pairs: startAudio takes OpenAudioParam with
     * OpenAudioRes, and startVideo and switchHDSD take OpenVideoParam with OpenVideoRes. startTalk
     * takes only OpenTalkParam, so a talk session has no result holder.
     */
    public static final class OpenAudioParam {
        public int channel;
    }

    public static final class OpenAudioRes {
        public int channel;
        public int audioEncode;
        public int audioChannel;
        public int sample;
    }

    public static final class OpenTalkParam {
        public int channel;
        public int audioEncode;
        public int audioChannel;
        public int sample;
    }

    public static final class OpenVideoParam {
        public int channel;
        public int codeStream;
        public int videoType;
    }

    /**
     * basetime is the only long here; the other fields are ints.
     */
    public static final class OpenVideoRes {
        public int channel;
        public int imageWidth;
        public int imageHeight;
        public int fps;
        public int videoEncode;
        public long basetime;
    }

    /**
     * Returned by getLiveDeviceInfo. snapShot is the only field of an Android type in this class
     * and the reason for the Bitmap import. isShare is an int while isOnline is a boolean.
     */
    public static final class LiveDeviceInfo {
        public String id;
        public String sn;
        public String channel;
        public String loginKey;
        public String description;
        public String uri;
        public String deviceName;
        public String imageUrl;
        public int upgradeState;
        public int isShare;
        public boolean isOnline;
        public Bitmap snapShot;
    }

    /**
     * Delivered through AlarmCallback.onAlarm together with a separate int device id.
     */
    public static final class AlarmInfo {
        public String sn;
        public String key;
        public String deviceName;
        public int channel;
        public int areaId;
        public int alarmType;
        public int alarmDevType;
        public String content;
        public String happendTime;
    }

    /**
     * Returned by getAlarmHistoryAt for one index at a time; the count to iterate comes from
     * getAlarmHistoryCount.
     */
    public static final class AlarmHistoryInfo {
        public String id;
        public String sn;
        public String devicename;
        public String content;
        public String ImageUrl;
        public String time;
        public int itemState;
        public int state;
    }

    public static final class SysNotificationInfo {
        public String title;
        public String ImageUrl;
        public String time;
        public String content;
    }

    /**
     * Passed to saveToken. All of its times are Strings.
     */
    public static final class DeviceToken {
        public String deviceToken;
        public String sn;
        public String key;
        public String userName;
        public int deviceType;
        public int status;
        public String serverAddr;
        public int serverPort;
        public String sound;
        public int forAll;
        public String timestamp;
        public String startTime;
        public String endTime;
    }

    /**
     * Delivered through PushCallback.onPush along with an int error code.
     */
    public static final class PushInfo {
        public String message;
        public String sn;
        public int channel;
        public String reserve;
    }

    /**
     * Returned by getUpgradeProgress. UpgradeDeviceCallback.onUpgrade carries only a bare int
     * progress, so status and errorCode are available only through this holder.
     */
    public static final class UpgradeProgress {
        public int status;
        public int progress;
        public int errorCode;
    }

    /**
     * Delivered through OSDCallback.onGetOSD.
     */
    public static final class OSDInfo {
        public String context;
        public String font_name;
        public int font_heigth;
        public int font_width;
        public int text_color;
        public int position_x;
        public int position_y;
        public boolean isShow;
    }

    /**
     * Passed to openLanSearch; each device found comes back as a LanSearchInfo through
     * LanSearchCallback.onLanDeviceFound.
     */
    public static final class LanSearchParam {
        public String ipAddress;
        public String gateway;
        public String mask;
        public int lanSearchMode;
    }

    public static final class LanSearchInfo {
        public String name;
        public String ip;
        public String sn;
        public String channelName;
        public String loginKey;
        public String type;
        public String version;
        public String httpAddr;
        public String macAddress;
        public String wifiMacAddress;
        public int updateStatus;
        public int port;
        public int channelCount;
        public int ipStatus;
        public String lot;
        public String upnpStatus;
    }

    /**
     * Passed to connectServer. port is a signed Java short, so ports above 32767 must be cast and
     * read back negative; for example, 40000 is stored as -25536.
     */
    public static final class LoginServerInfo {
        public String ip;
        public short port;
        public String user;
        public String password;
        public String model;
        public String version;
    }

    /**
     * The caller supplies this object to startLocalPlayback, and any recordLength set by the
     * native side appears in that same instance.
     */
    public static final class LocalPlaybackRes {
        public int recordLength;
    }

    /**
     * Returned by getUpgradeSystemInfo.
     */
    public static final class UpgradeSystemInfo {
        public boolean ifUpgrade;
        public String version;
        public String releaseNotes;
        public String releaseDate;
    }
}
