/*
 * Declares the Java side of the native SDK library loaded as hmsdk. Every method is a public
 * instance native method with no Java body, so each call goes straight into the library and needs
 * an HMJniInterface object. Most methods take an int handle and return an int. Structured data
 * moves as HMDefines holders, and text comes back either as a returned String or through a
 * caller's StringBuilder. Events arrive through HMCallback listeners handed to the set and start
 * methods.
 */
package com.syrovan.api;

import android.util.Log;

/**
 * Silences unused-member warnings across the class, since no method here is called from within it.
 */
@SuppressWarnings("unused")
public class HMJniInterface {

    static {
        // Runs once, when the class is initialized and before any native method can run. On
        // Android, System.loadLibrary maps the name to libhmsdk.so.
        try {
            System.loadLibrary("hmsdk");
        } catch (UnsatisfiedLinkError e) {
            // The error is logged rather than rethrown, so the class still initializes. Each
            // native method then throws UnsatisfiedLinkError at call time unless an implementation
            // gets bound.
            Log.e("HMJNI", "Couldn't load libhmsdk.so - " + e.getMessage());
        }
    }

    /**
     * With default JNI binding, each native method links to a library symbol built from the
     * package, class and method name. Renaming or moving any method here breaks that link at run
     * time, not at compile time, unless the library registers its methods explicitly.
     */
    public native int init();

    public native int uninit();

    public native void setNativeCrashCallback(HMCallback.NativeCrashCallback callback);

    public native String getSDKVersion();

    public native int getLastSDKError();

    /**
     * port is a signed short here as in several other calls, so values above 32767 have to be cast
     * to a negative short.
     */
    public native int login(String ip, short port, String userName, String password, String sdkVersion);

    public native int loginEx(int policy, int type);

    public native int logout(int loginHandle);

    /**
     * Java Strings are immutable, so the caller-supplied StringBuilder is the only way this call
     * can return text alongside its int result. sendCmd2Server and sendCmd2PU use the same
     * pattern.
     */
    public native int connectServer(HMDefines.LoginServerInfo loginServerInfo, StringBuilder result);

    public native int disconnectServer(int loginHandle);

    public native boolean isOnline(int loginHandle);

    public native int setNetworkCallback(int loginHandle, HMCallback.NetworkCallback callback);

    public native int getConnectMode(int loginHandle);

    public native int getDeviceId(int loginHandle);

    public native String getDeviceSn(int loginHandle);

    public native HMDefines.DeviceInfo getDeviceInfo(int loginHandle);

    /**
     * Takes the search parameters and the listener, and findings come back only through
     * LanSearchCallback.onLanDeviceFound. runLanSearch and closeLanSearch take nothing but an int
     * handle.
     */
    public native int openLanSearch(HMDefines.LanSearchParam lanSearchParam, HMCallback.LanSearchCallback callback);

    public native int runLanSearch(int handle);

    public native int closeLanSearch(int handle);

    public native int loginWithStat(int deviceHandler, String appVersion, String sysVersion);

    public native int registerByMobileOnly(String serverUrl, short port, String verificationCode, String MD5Pwd, String mobile, String pushToken);

    public native int requestCaptcha(String serverUrl, short port, String userName, String MD5Pwd);

    public native int requestAuthCaptcha(String serverUrl, short port, String userName, String MD5Pwd);

    public native int registerByEmail(String serverUrl, short port, String userName, String MD5Pwd, String email);

    public native int registerByMobile(String serverUrl, short port, String verificationCode, String MD5Pwd, String mobile, String pushToken);

    public native int resetPasswordByEmail(String serverUrl, short port, String userName, String email);

    public native int resetPasswordByMobile(String serverUrl, short port, String userName, String old_MD5Pwd, String mobile, String new_MD5Pwd);

    public native int getDeviceList(int deviceHandle);

    public native int bindDevice(int deviceHandler, String deviceGuid, String deviceCaptcha);

    public native int unbindDevice(int deviceHandler, int device_id);

    public native int findDeviceBySn(int deviceHandler, String deviceSN);

    public native int modifyDeviceName(int deviceHandler, int device_id, String name);

    /**
     * The OpenVideoRes argument is the caller's own object, so any values the native side writes
     * into it are visible after return. No separate result is returned.
     */
    public native int startVideo(int deviceHandle, HMDefines.OpenVideoParam openVideoParam, HMDefines.OpenVideoRes openVideoRes);

    public native int stopVideo(int playHandle);

    public native int forceIFrame(int playHandle);

    public native int startAudio(int videoHandle, HMDefines.OpenAudioParam openAudioParam, HMDefines.OpenAudioRes openAudioRes);

    public native int stopAudio(int audioHandle);

    public native int startTalk(int videoHandle, HMDefines.OpenTalkParam openTalkParam);

    public native int stopTalk(int talkHandle);

    /**
     * The only method that returns raw bytes rather than an int, String or holder.
     */
    public native byte[] localCapture(int playHandle);

    public native int startLocalRecord(int playHandle, String filePath);

    public native int stopLocalRecord(int recordHandle);

    public native int getLocalRecordTime(int recordHandle);

    /**
     * The remote file search spans three methods with mixed capitalization (OpenFindRemoteFile,
     * findRemoteNextFile, CloseFindRemoteFile). The names must stay exactly as written to keep
     * matching their native symbols.
     */
    public native int CloseFindRemoteFile(int deviceHandle);

    public native int OpenFindRemoteFile(int deviceHandle, HMDefines.RemoteFindFileParam remoteFindFileParam);

    public native HMDefines.RemoteFileInfo findRemoteNextFile(int deviceHandle);

    public native int startUpgradeDevice(int deviceHandle);

    public native int isUpgrade(int deviceHandle);

    public native HMDefines.UpgradeSystemInfo getUpgradeSystemInfo(int deviceHandle);

    public native int stopUpgradeDevice(int deviceHandle);

    public native HMDefines.UpgradeProgress getUpgradeProgress(int deviceHandle);

    public native String getCurrVersion(int deviceHandle);

    /**
     * cmd is a plain int; nothing restricts it to the HMDefines.PtzCommand codes, which skip 5 and
     * 6.
     */
    public native int ptzControl(int deviceHandle, int channel, int cmd, int speed);

    public native int sendCmd2Server(int deviceHandle, String cmd, String param, StringBuilder result);

    public native int sendCmd2PU(int deviceHandle, int channel, String data, StringBuilder result);

    public native HMDefines.LiveDeviceInfo getLiveDeviceInfo(int deviceHandle, int type);

    public native String getNodeUrl(int deviceHandle);

    public native String getSnapshotUrl(int deviceHandle);

    /**
     * Returns an array of ChannelCapacity holders, unlike the single holders returned by the other
     * getters.
     */
    public native HMDefines.ChannelCapacity[] getChannelCapacity(int deviceHandle);

    /**
     * Parents and children are both identified by plain int handles. getChildrenCount gives the
     * number of children, and getChildAt fetches one by index.
     */
    public native int getParentId(int deviceHandle);

    public native int getChildrenCount(int deviceHandle);

    public native int getChildAt(int deviceHandle,int index);

    public native String getNodeName(int deviceHandle);

    public native String getNodeGUID(int deviceHandle);

    public native int getNodeType(int deviceHandle);

    public native HMDefines.UserInfo getUserInfo(int deviceHandle);

    public native int updateDevice(int deviceHandler, int device_id);

    /**
     * Takes the same video parameter and result holders as startVideo, plus an int quality and the
     * existing video handle.
     */
    public native int switchHDSD(int videoHandle, int quality, HMDefines.OpenVideoParam openVideoParam, HMDefines.OpenVideoRes openVideoRes);

    public native HMDefines.WifiConfig getWifiConfig(int loginHandle);

    public native int setWifiConfig(int loginHandle, HMDefines.WifiConfig wifiConfig);

    public native int startBindByWifi(String key);

    public native int stopBindByWifi();

    public native int startBindByAudio(String key);

    public native int stopBindByAudio();

    /**
     * Registers the AlarmCallback for one login handle; stopAlarm takes only the handle.
     */
    public native int startAlarm(int loginHandle, HMCallback.AlarmCallback callback);

    public native int stopAlarm(int loginHandle);

    /**
     * Alarm history follows a count-then-index pattern: getAlarmHistoryCount, then
     * getAlarmHistoryAt for each index. getSysNotifyCount with getSysNotifyAt and
     * getAllDeviceCount with getAllDeviceAt follow the same pattern.
     */
    public native int getAlarmHistoryCount(int loginHandle);

    public native int getAlarmHistoryUnreadCount(int loginHandle);

    public native HMDefines.AlarmHistoryInfo getAlarmHistoryAt(int loginHandle, int alarmHistoryIndex);

    public native int getAlarmHistoryList(int loginHandle, String startTime, String endTime, int type);

    public native int deleteAlarmMessage(int loginHandle, String id);

    public native int markAlarmHistoryRead(int loginHandle, String id);

    public native int markAllAlarmHistoryRead(int loginHandle);

    public native int getAlarmSoundEnable(int loginHandle);

    /**
     * The setter returns a boolean, while getAlarmSoundEnable returns an int.
     */
    public native boolean setAlarmSoundEnable(int loginHandle, boolean enable);

    public native HMDefines.SysNotificationInfo getSysNotifyAt(int loginHandle, int sysNotifyIndex);

    public native int getSysNotifyCount(int loginHandle);

    public native int getSysNotifyList(int loginHandle, String startTime, String endTime);

    public native boolean getArmingState(int loginHandle);

    public native int arming(int loginHandle, int areaId, String alarmPwd);

    public native int disarming(int loginHandle, int areaId, String alarmPwd);

    public native int setPushDataCallback(int loginHandle, HMCallback.PushCallback callback);

    public native int getRoot(int loginHandle);

    public native int sortTree(int loginHandle);

    public native int getTree(int loginHandle);

    public native int getAllDeviceCount(int loginHandle);

    public native int getAllDeviceAt(int loginHandle, int devIndex);

    public native int filterTree(int loginHandle, int nodeType, String guidFile);

    /**
     * The counts come back in the caller's NodeCount object; the int return is separate from them.
     */
    public native int getOnlineCount(int loginHandle, HMDefines.NodeCount nodeCount);

    public native int releaseTree(int loginHandle);

    public native int getDevicePower(int loginHandle);

    /**
     * Takes no handle, and platformType is a short.
     */
    public native HMDefines.APKUpgradeInfo getAPKUpgradeInfo(String currVersion, short platformType, String lang);

    public native String getLastErrorDes(int loginHandle);

    public native boolean isUserExist(String ip, short port, String userName);

    public native boolean isNickNameExist(String ip, short port, String nickName);

    public native int upgradeUserName(int loginHandle, String oldName, String newName);

    public native int modifyPassword(int loginHandle, String oldPass, String newPass);

    public native int getServerPrivacy(int loginHandle);

    public native int setDevicePrivacy(int loginHandle, int privacy);

    /**
     * port is an int here, unlike the short ports taken by login and the account calls.
     */
    public native int openLiveDeviceList(String ip, int port, int siteId, String userName, boolean requestMediaList);

    public native int getLiveDeviceListCount(int handle);

    public native int closeLiveDeviceList(int handle);

    public native int startRemotePlayback(int playHandle, HMDefines.RemotePlaybackParm playbackParm, HMDefines.RemotePlaybackRes playbackRes);

    public native int stopRemotePlayback(int playHandle);

    public native int pauseRemotePlayback(int playHandle);

    public native int resumeRemotePlayback(int playHandle);

    public native int stepRemotePlayback(int playHandle);

    /**
     * These two time getters take no handle, so their results are not tied to any playHandle
     * argument.
     */
    public native long getRemoteStartPlayTime();

    public native long getRemoteCurrentTime();

    public native int getTransferInfo(int loginHandle);

    public native int startPush(String token, short type, String lang);

    public native int stopPush(int loginHandle);

    public native int startLocalPlayback(String path, HMDefines.LocalPlaybackRes res);

    public native int stopLocalPlayback(int playHandle);

    public native int pauseLocalPlayback(int playHandle);

    public native int resumeLocalPlayback(int playHandle);

    public native int getLocalPlaybackpostion(int playHandle);

    public native int getLocalPlaybackRate(int playHandle);

    /**
     * Takes the position as a double, while getLocalPlaybackpostion returns an int.
     */
    public native int setLocalPlaybackpostion(int playHandle, double position);

    public native int setLocalPlaybackRate(int playHandle, int rate);

    public native int getLeftTime(int loginHandle);

    public native HMDefines.DeviceSystemInfo getDeviceSystemInfo(int loginHandle);

    public native String getShareDeviceDescription(int loginHandle);

    public native int getShareDeviceStatus(int loginHandle);

    public native int shareDevice(int loginHandle, HMDefines.ShareDeviceInfo shareDeviceInfo, int days);

    public native int unShareDevice(int loginHandle, String userName);

    public native int feedBack(int loginHandle, String message, String contentType, String contact);

    public native HMDefines.ChannelInfo getChannelInfo(int loginHandle);

    public native int saveToken(int loginHandle, HMDefines.DeviceToken deviceToken);

    public native int setServerPrivacy(int loginHandle, String old_MD5_pwd, int isPrivate);

    public native int updateShareDeviceInfo(int loginHandle, HMDefines.ShareDeviceInfo shareDeviceInfo, int days);

    /**
     * The GL methods return void, so they cannot report failure through a return value.
     * gLResizeMaritx takes a float array in place of width and height.
     */
    public native void gLInit();

    public native void gLUninit();

    public native void gLResize(int w, int h);

    public native void gLResizeMaritx(float[] matrix);

    public native void gLRender();

    public native void gLClear();

    /**
     * Registers a RenderCallback whose onRequest takes no arguments. setOSDCallback likewise
     * returns void.
     */
    public native void setRenderCallback(HMCallback.RenderCallback callback);

    public native void setOSDCallback(HMCallback.OSDCallback callback);
}
