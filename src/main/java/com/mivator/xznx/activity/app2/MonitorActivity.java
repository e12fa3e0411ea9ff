/*
 * Connects to a camera server on a background thread. On the main thread it then fetches the
 * device list, the user info and, when flagged, the transfer info, and builds a tree. The direct
 * children of the tree's root that have node type 3 are stored by name, so a tap on one of three
 * fixed rows opens playback for the matching node. Control passes between the worker thread and
 * the handler only through the EVENT_* messages, so registerHander must run before loginHM. The
 * connection id and tree id are kept in static fields of MyApplication, which onDestroy releases
 * and resets to 0.
 */
package com.mivator.xznx.activity.app2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syrovan.api.HMDefines;
import com.syrovan.api.HMJniInterface;
import com.mivator.xznx.R;
import com.mivator.xznx.activity.ActivityBase;
import com.mivator.xznx.activity.MonitorMainActivity;
import com.mivator.xznx.activity.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 摄像头监控列表界面
 */
public class MonitorActivity extends ActivityBase implements
        View.OnClickListener {
    private Context mContext;
    /**
     * Created by registerHander. Until then sendConnectEmptyMessage drops every message.
     */
    private Handler handler;
    /**
     * Shown from onCreate and dismissed on login success, on connect failure or on login failure.
     * closeWaitDoalog also sets it to null.
     */
    private ProgressDialog loginProcessDialog;

    /* 通知消息 */
    private static final int EVENT_CONNECT_SUCCESS = 1;
    /**
     * Posted by the connect thread, like EVENT_CONNECT_SUCCESS.
     */
    private static final int EVENT_CONNECT_FAIL = 2;
    /**
     * Posted by the handler to itself after the login steps, so both login outcomes are handled in
     * a later pass of the message loop.
     */
    private static final int EVENT_LOGIN_SUCCESS = 3;
    private static final int EVENT_LOGIN_FAIL = 4;

    /* ip地址 */
    private static final String SERVER_ADDR = "yun.huamaiyun.com";

    /* 端口号 */
    private static final short SERVER_PORT = 80;

    /*
     * 用户名
     */
    private static final String SERVER_USER_NAME = "demo_user";

    /*
     * 密码
     */
    private static final String SERVER_USER_PSD = "YOUR_PASSWORD";

    private Thread mServerThread = null;
    /**
     * Built on the connect thread just before the native connect call, and read by
     * jni_connectServer on that same thread.
     */
    private HMDefines.LoginServerInfo info = null;

    private int mVideoStream = 1;

    private LinearLayout qqLayout;
    private LinearLayout cowLayout;
    private LinearLayout warmLayout;

    /**
     * Maps camera node names to node ids. It is filled by getChildrenByNodeId after login, and
     * while it is empty a tap on any row does nothing.
     */
    private Map<String, Integer> datas = new HashMap<String, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camara_list_layout);

        mContext = this;
        initTitle();
        initView();
        // The dialog is cancelable, so the user can dismiss it while the connect is still running.
        showWaitDialog(getResources().getString(R.string.connecting_to_poly));

        // The handler must exist before the thread starts, or a quick connect result would be
        // dropped by sendConnectEmptyMessage.
        registerHander();
        loginHM();
    }

    private void initView() {
        qqLayout = (LinearLayout) findViewById(R.id.camara_qq_layout);
        cowLayout = (LinearLayout) findViewById(R.id.camara_cow_layout);
        warmLayout = (LinearLayout) findViewById(R.id.camara_warm_layout);

        qqLayout.setOnClickListener(this);
        cowLayout.setOnClickListener(this);
        warmLayout.setOnClickListener(this);
    }

    private void initTitle() {
        setTitleLeftImage(R.drawable.icon_arrow_left,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        setTitleBackgroudDefaultColor();
        setTitleCenterDefaultView(R.string.camara_poly_jiankong);
    }

    /**
     * 登录hman
     */
    private void loginHM() {
        // The blocking connect call runs off the main thread, and its outcome comes back only as a
        // message.
        mServerThread = new Thread() {
            @Override
            public void run() {
                info = new HMDefines.LoginServerInfo();
                info.ip = SERVER_ADDR;
                info.port = SERVER_PORT;
                info.user = SERVER_USER_NAME;
                info.password = SERVER_USER_PSD;
                info.model = Build.MODEL;
                info.version = Build.VERSION.RELEASE;
                // A null return means success. Otherwise the string holds the error text, which is
                // passed on as msg.obj.
                String errorString = jni_connectServer();
                if (errorString != null) {
                    // 连接服务器错误
                    sendConnectEmptyMessage(EVENT_CONNECT_FAIL, errorString);
                } else {
                    // 连接服务器成功
                    sendConnectEmptyMessage(EVENT_CONNECT_SUCCESS);
                }
            }
        };

        mServerThread.start();
    }

    /**
     * 发送空消息
     *
     * @param what
     */
    private void sendConnectEmptyMessage(int what) {
        sendConnectEmptyMessage(what, null);
    }

    /**
     * Does nothing when handler is null. errorStr travels in obj, and it is null for the
     * one-argument form.
     */
    private void sendConnectEmptyMessage(int what, String errorStr) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = errorStr;
            handler.sendMessage(msg);
        }
    }

    /**
     * 调用jni 连接服务器
     *
     * @return
     */
    public String jni_connectServer() {
        // Read only when the returned id is -1, and then returned as the error text.
        StringBuilder error = new StringBuilder();
        // The returned id goes straight into the static field, so it is -1 after a failed connect,
        // and onDestroy skips that value.
        MyApplication.serverId = MyApplication.getJni().connectServer(info, error);

        if (MyApplication.serverId == -1) {
            return error.toString();
        } else
            return null;
    }

    /**
     * Passes the node id to the playback screen as the int extra "nodeId".
     */
    private void gotoPlayActivity(int nodeId) {
        Intent intent = new Intent();
        intent.setClass(mContext, MonitorMainActivity.class);
        intent.putExtra("nodeId", nodeId);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        String key;
        int node;
        // Each row looks up a fixed name from the string resources in datas. An empty map, or a
        // name that is not found (result 0), leaves the tap without effect.
        int id = v.getId();
        switch (id) {
            case R.id.camara_qq_layout:

                if (datas != null && !datas.isEmpty()) {
                    key = getString(R.string.camara_qq_nongchang);
                    node = getNodeValueByString(key);
                    // 0 is also the not-found result of getNodeValueByString, so a node whose id
                    // is 0 can never be opened.
                    if (node == 0) {
                        break;
                    } else {
                        gotoPlayActivity(node);
                    }
                }
                break;

            case R.id.camara_cow_layout:

                if (datas != null && !datas.isEmpty()) {
                    key = getString(R.string.camara_nainiu_nongchang);
                    node = getNodeValueByString(key);
                    if (node == 0) {
                        break;
                    } else {
                        gotoPlayActivity(node);
                    }
                }
                break;

            case R.id.camara_warm_layout:

                if (datas != null && !datas.isEmpty()) {
                    key = getString(R.string.camara_wenshi_poly);
                    node = getNodeValueByString(key);
                    if (node == 0) {
                        break;
                    } else {
                        gotoPlayActivity(node);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 通过String得到相应摄像头的NodeId
     *
     * @param name
     * @return
     */
    private int getNodeValueByString(String name) {
        // Scans every entry instead of calling get, and returns 0 when the name is absent. For
        // example, with datas {"A"=12}, "A" gives 12 and "B" gives 0.
        int result = 0;

        for (Map.Entry<String, Integer> entry : datas.entrySet()) {
            if (entry.getKey().equals(name)) {
                result = entry.getValue();
            }
        }
        return result;
    }

    /**
     * 展示进度框
     *
     * @param msg
     */
    private void showWaitDialog(String msg) {
        // Each call replaces the reference, so only the latest dialog can be closed through
        // closeWaitDoalog.
        loginProcessDialog = new ProgressDialog(this);
        loginProcessDialog.setMessage(msg);
        loginProcessDialog.setCancelable(true);
        loginProcessDialog.show();
    }

    /**
     * 关闭进度框
     */
    private void closeWaitDoalog() {
        // A second call, or a call after the user cancelled the dialog, does nothing.
        if (loginProcessDialog != null && loginProcessDialog.isShowing()) {
            loginProcessDialog.dismiss();
            loginProcessDialog = null;
        }
    }

    /**
     * Runs on the main thread after login success. It reads the root of the tree whose id was
     * stored just before, fills datas from the root's children, and only then closes the dialog.
     */
    private void showCanmaraList() {
        // 获取根结点
        int rootId = MyApplication.getJni().getRoot(MyApplication.treeId);
        // Clearing first leaves the list holding only this root. The add below expects rootList to
        // be non-null.
        if (MyApplication.rootList != null && MyApplication.rootList.size() > 0) {
            MyApplication.rootList.clear();
        }
        MyApplication.rootList.add(rootId);
        getChildrenByNodeId(rootId);
        closeWaitDoalog();
    }

    /**
     * 获取某个结点下所有的子节点
     *
     * @param nodeId
     */
    private void getChildrenByNodeId(int nodeId) {

        // A root id of 0 counts as no node, and datas is left unchanged.
        if (nodeId != 0) {
            HMJniInterface nativer = MyApplication.getJni();
            Map<String, Integer> map = null;
            // Only the direct children of the node are visited. Deeper levels are not walked.
            int childCount = nativer.getChildrenCount(nodeId);
            int node;
            // 加载所有子节点
            for (int i = 0; i < childCount; i++) {
                map = new HashMap<>();
                node = nativer.getChildAt(nodeId, i);
                int type = nativer.getNodeType(node);
                // Only nodes of type 3 are recorded. A later node with the same name overwrites
                // the earlier id.
                if (type == 3) {
                    datas.put(nativer.getNodeName(node), node);
                }
            }
        }
    }

    private void registerHander() {
        // Created on the main thread, so handleMessage runs there and may touch views and the
        // dialog.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case EVENT_CONNECT_SUCCESS:
                        // The screen was left during the connect; onDestroy may not have seen this
                        // connection, so it is released here.
                        if (isFinishing()) {
                            if (MyApplication.serverId != 0) {
                                MyApplication.getJni().disconnectServer(MyApplication.serverId);
                                MyApplication.serverId = 0;
                            }
                            break;
                        }

                        // 注册成功去获取视频列表
                        int errorCode = MyApplication.getJni().getDeviceList(MyApplication.serverId);
                        // Each failed step posts EVENT_LOGIN_FAIL, which disconnects and resets
                        // serverId. The break skips the remaining steps.
                        if (errorCode != HMDefines.HMEC_OK) {
                            sendEmptyMessage(EVENT_LOGIN_FAIL);
                            break;// 设备List获取错误
                        }

                        HMDefines.UserInfo userInfo = MyApplication.getJni()
                                .getUserInfo(MyApplication.serverId);
                        if (userInfo == null) {
                            sendEmptyMessage(EVENT_LOGIN_FAIL);
                            break; // 获取userInfo错误
                        } else {
                            // Transfer info is fetched only when the user info has a non-zero
                            // transfer-service flag.
                            if (userInfo.useTransferService != 0) {
                                int code = MyApplication.getJni().getTransferInfo(MyApplication.serverId);
                                if (code != HMDefines.HMEC_OK) {
                                    sendEmptyMessage(EVENT_LOGIN_FAIL);
                                    break;// 获取交互信息错误
                                }
                            }
                        }

                        // Stored before login success is posted, because showCanmaraList reads
                        // treeId to find the root.
                        MyApplication.treeId = MyApplication.getJni().getTree(MyApplication.serverId);

                        sendEmptyMessage(EVENT_LOGIN_SUCCESS);

                        break;
                    case EVENT_CONNECT_FAIL:
                        closeWaitDoalog();
                        Toast.makeText(mContext, R.string.connect_server_failed,
                                Toast.LENGTH_SHORT).show();
                        break;

                    case EVENT_LOGIN_SUCCESS:
                        // Set only on this path. The failure cases leave it untouched.
                        MyApplication.mIsUserLogin = true;
                        showCanmaraList();
                        break;

                    case EVENT_LOGIN_FAIL:
                        closeWaitDoalog();
                        // Disconnects the id that the connect returned. Resetting it to 0 tells
                        // onDestroy there is nothing left to release.
                        MyApplication.getJni().disconnectServer(MyApplication.serverId);
                        MyApplication.serverId = 0;
                        Toast.makeText(mContext, R.string.connect_poly_failed, Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
            }

            ;
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An id of 0 is taken to mean no tree, or no server connection, and a server id of -1 a
        // failed connect, so nothing is released; a released id goes back to 0.
        if (MyApplication.treeId != 0) {
            // The tree is released before the server is disconnected.
            MyApplication.getJni().releaseTree(MyApplication.treeId);
            MyApplication.treeId = 0;
        }
        if (MyApplication.serverId != 0 && MyApplication.serverId != -1) {
            MyApplication.getJni().disconnectServer(MyApplication.serverId);
            MyApplication.serverId = 0;
        }

    }
}
