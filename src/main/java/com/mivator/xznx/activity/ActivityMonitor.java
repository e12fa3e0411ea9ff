/*
 * Connects to the camera platform through the native HMJniInterface from MyApplication and lets
 * the user browse its device tree and open live video. loginHM connects on a background thread,
 * and the main-thread handler then runs the remaining steps in order: device list, user info,
 * optional transfer info and tree, before showing the root node's children.
 * MyApplication.serverId, treeId and rootList hold the shared connection state. rootList works as
 * a stack of opened node ids that item taps push and the back key pops. Tapping a channel or
 * standalone device starts ActivityPlay, and onDestroy releases the tree and disconnects.
 */
package com.mivator.xznx.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.syrovan.api.HMDefines;
import com.syrovan.api.HMJniInterface;
import com.mivator.xznx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityMonitor extends ActivityBase {

    private Context mContext;

    /**
     * Set to the id of the most recently tapped node in the list.
     */
    private int curNodeHandle;

    /**
     * 设备列表控件
     */
    private ListView mListView;

    /**
     * Backing list for the SimpleAdapter, refilled in place by getChildrenByNodeId so the adapter
     * sees new items after notifyDataSetChanged.
     */
    private List<Map<String, Object>> mListData;

    /**
     * 消息处理器
     */
    private Handler handler;

    private ProgressDialog loginProcessDialog;


    private static final short SERVER_PORT = 80;
    private static final String SERVER_ADDR = "yun.huamaiyun.com";
    private static final String SERVER_USER_NAME = "YOUR_SERVER_USER";
    private static final String SERVER_USER_PSD = "YOUR_SERVER_PASSWORD";

    private Thread mServerThread = null;

    // 连接服务器信息
    private HMDefines.LoginServerInfo info = null;

    // 视频质量
    // 0-->主码流;1-->子码流
    private int mVideoStream = 1;

    private void initTitle() {
        setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleBackgroudDefaultColor();
        setTitleCenterDefaultView("大棚监控");
    }

    /**
     * Message codes passed from the connect thread and between handler steps;
     * EVENT_CONNECT_SUCCESS leads to either EVENT_LOGIN_SUCCESS or EVENT_LOGIN_FAIL.
     */
    private static final int EVENT_CONNECT_SUCCESS = 1;
    private static final int EVENT_CONNECT_FAIL = 2;
    private static final int EVENT_LOGIN_SUCCESS = 3;
    private static final int EVENT_LOGIN_FAIL = 4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity);

        mContext = this;
        initTitle();
        registerHander();

        // 列表数据集初始化
        mListView = (ListView) findViewById(R.id.id_device_list);
        mListData = new ArrayList<Map<String, Object>>();

        // 登录平台
        loginHM();

        addListener();

    }

    private void addListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Each item is a map built by getChildrenByNodeId, so "type" and "id" are always
                // Integers here.
                Map<String, Object> listItem = (Map<String, Object>) arg0.getItemAtPosition(position);
                int nodeType = (Integer) listItem.get("type");
                Log.d("DeviceActivity:", "nodeType:" + nodeType);
                int nodeId = (Integer) listItem.get("id");
                Log.d("DeviceActivity:", "nodeId:" + nodeId);

                curNodeHandle = nodeId;
                // Types 2 and 3 are containers: their id is pushed onto rootList and the same
                // mListData is refilled with their children, so the back key can later return one
                // level.
                if (nodeType == 2 || nodeType == 3) {

                    // 将当前节点的ID放入栈中
                    MyApplication.rootList.add(nodeId);
                    getChildrenByNodeId(nodeId);
                    ((SimpleAdapter) mListView.getAdapter()).notifyDataSetChanged();
                }
                // 通道，点击进行播放
                if (nodeType == 4) {
                    // A channel is played through its parent node with the channel's index, while
                    // a standalone device below is played directly with channel 0.
                    int parentId=MyApplication.getJni().getParentId(nodeId);
                    HMDefines.ChannelInfo info = MyApplication.getJni().getChannelInfo(nodeId);
                    gotoPlayActivity(parentId, info.index, mVideoStream);
                }
                // 独立设备，点击进行播放
                else if (nodeType == 1) {
                    gotoPlayActivity(nodeId, 0, mVideoStream);
                }
            }

        });

    }

    /**
     * Passes the node, channel index and stream choice to ActivityPlay as the extras "nodeId",
     * "channel" and "video_stream".
     */
    private void gotoPlayActivity(int nodeId, int channel, int videoStream) {
        Intent intent = new Intent();
        intent.setClass(mContext, ActivityPlay.class);
        intent.putExtra("nodeId", nodeId);
        intent.putExtra("channel", channel);
        intent.putExtra("video_stream", videoStream);
        startActivity(intent);
    }


    /**
     * 显示等待框
     *
     * @param msg 提示语
     */
    private void showWaitDialog(String msg) {
        /* 显示登陆进度框 */
        loginProcessDialog = new ProgressDialog(this);
        loginProcessDialog.setMessage(msg);
        // Cancelable, so the user can dismiss the dialog while the connect thread keeps running;
        // its result still arrives through the handler.
        loginProcessDialog.setCancelable(true);
        loginProcessDialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 登陆华迈服务器
     */
    private void loginHM() {
        showWaitDialog("正在连接到大棚...");

        // The connect call runs off the main thread, and its outcome is posted to the handler,
        // which is registered in onCreate before this method runs.
        mServerThread = new Thread() {
            @Override
            public void run() {
                // 登陆华迈服务器
                info = new HMDefines.LoginServerInfo();
                info.ip = SERVER_ADDR;
                info.port = SERVER_PORT;
                info.user = SERVER_USER_NAME;
                info.password = SERVER_USER_PSD;
                info.model = Build.MODEL;
                info.version = Build.VERSION.RELEASE;

                // A non-null return carries the platform's error text, which EVENT_CONNECT_FAIL
                // shows in a toast.
                String error = jni_connectServer();
                if (error != null) {
                    sendConnectEmptyMessage(EVENT_CONNECT_FAIL, error);
                } else {
                    //连接服务器成功，获取设备列表
                    sendConnectEmptyMessage(EVENT_CONNECT_SUCCESS);
                }

            }
        };
        mServerThread.start();
    }

    /**
     * 功能描述 连接华迈服务器
     *
     * @return null if success otherwise error message
     */
    public String jni_connectServer() {
        StringBuilder error = new StringBuilder();

        // connectServer fills the StringBuilder on failure and returns -1; that -1 stays in
        // serverId, which is why onDestroy treats -1 as having nothing to disconnect.
        MyApplication.serverId = MyApplication.getJni().connectServer(info, error);
        if (MyApplication.serverId == -1) {
            return error.toString();
        }

        return null;
    }

    /**
     * 发送不带参数的消息
     *
     * @param msgId 消息标识
     */
    private void sendConnectEmptyMessage(int msgId) {
        sendConnectEmptyMessage(msgId, null);
    }

    /**
     * 发送消息
     *
     * @param msgId  消息标识
     * @param string 错误信息，可为null
     */
    private void sendConnectEmptyMessage(int msgId, String string) {
        // Messages are dropped silently when no handler exists yet.
        if (handler != null) {
            Message msg = new Message();
            msg.what = msgId;
            msg.obj = string;
            handler.sendMessage(msg);
        }
    }

    /**
     * 功能描述：显示设设备列表
     */
    private void showCanmaraList() {
        // Navigation restarts at the root: rootList is emptied and holds only the root id, so the
        // back key has nowhere further up to go.
        int rootId = MyApplication.getJni().getRoot(MyApplication.treeId);
        if (MyApplication.rootList != null && MyApplication.rootList.size() > 0) {
            MyApplication.rootList.clear();
        }
        //增加根节点到列表中
        MyApplication.rootList.add(rootId);

        getChildrenByNodeId(rootId);

        // Binds the "img" and "name" keys of each map to the icon and label views of item_device.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, mListData,
                R.layout.item_device, new String[]{"img", "name"}, new int[]{
                R.id.id_img_deviceIcon, R.id.id_device_name});

        mListView.setAdapter(simpleAdapter);
    }


    private void getChildrenByNodeId(int nodeId) {
        // A zero id returns without clearing, so the list keeps showing its previous children.
        if (nodeId == 0) {
            return;
        }
        HMJniInterface m_Jni = MyApplication.getJni();
        mListData.clear();

        // Rebuilds one map per child with its type, icon, id and name; a type outside 1 to 4 gets
        // no "img" entry.
        int childrenCount = m_Jni.getChildrenCount(nodeId);
        for (int i = 0; i < childrenCount; i++) {
            Map<String, Object> itemMap = new HashMap<String, Object>();
            int item = m_Jni.getChildAt(nodeId, i);
            int type = m_Jni.getNodeType(item);
            itemMap.put("type", type);

            if (type == 3) {

                itemMap.put("img", R.drawable.folder);
            } else if (type == 1) {

                itemMap.put("img", R.drawable.device);
            } else if (type == 2) {
                itemMap.put("img", R.drawable.dvs);
            } else if (type == 4) {
                itemMap.put("img", R.drawable.device);
            }
            itemMap.put("id", item);
            itemMap.put("name", m_Jni.getNodeName(item));
            mListData.add(itemMap);
        }
    }


    /**
     * 注册接收消息事件
     */
    private void registerHander() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case EVENT_CONNECT_FAIL:
                        closeWaitDoalog();
                        Toast.makeText(mContext, "连接平台失败," + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case EVENT_CONNECT_SUCCESS:
                        // 界面已关闭：onDestroy可能没看到这个连接，在此断开
                        if (isFinishing()) {
                            if (MyApplication.serverId != 0) {
                                MyApplication.getJni().disconnectServer(MyApplication.serverId);
                                MyApplication.serverId = 0;
                            }
                            break;
                        }

                        //获取设备列表
                        int result = MyApplication.getJni().getDeviceList(MyApplication.serverId);
                        if (result != HMDefines.HMEC_OK) {
                            //获取列表失败
                            sendEmptyMessage(EVENT_LOGIN_FAIL);
                            return;
                        }

                        //获取服务器信息
                        HMDefines.UserInfo userInfo = MyApplication.getJni().getUserInfo(MyApplication.serverId);
                        if (userInfo == null) {
                            //获取设备列表失败
                            sendEmptyMessage(EVENT_LOGIN_FAIL);
                            return;
                        }


                        // 使用中转服务时获取中转服务器信息
                        if (userInfo.useTransferService != 0) {
                            result = MyApplication.getJni().getTransferInfo(MyApplication.serverId);
                            if (result != HMDefines.HMEC_OK) {
                                //获取中转服务器信息失败
                                sendEmptyMessage(EVENT_LOGIN_FAIL);
                                return;
                            }
                        }

                        // Stores the tree handle for getRoot in showCanmaraList and releaseTree in
                        // onDestroy.
                        MyApplication.treeId = MyApplication.getJni().getTree(MyApplication.serverId);

                        sendEmptyMessage(EVENT_LOGIN_SUCCESS);
                        break;
                    case EVENT_LOGIN_SUCCESS:
                        closeWaitDoalog();
                        // The login flag is set before the list is built from the tree.
                        MyApplication.mIsUserLogin = true;
                        showCanmaraList();
                        break;

                    case EVENT_LOGIN_FAIL:
                        closeWaitDoalog();
                        // Resetting serverId to 0 here keeps onDestroy from disconnecting the same
                        // connection a second time.
                        MyApplication.getJni().disconnectServer(MyApplication.serverId);
                        MyApplication.serverId = 0;
                        Toast.makeText(mContext, "连接到大棚失败", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };

    }

    /**
     * 关闭等待窗口
     */
    private void closeWaitDoalog() {
        // Nulling the field after dismissing makes a later call a no-op.
        if (loginProcessDialog != null && loginProcessDialog.isShowing()) {
            loginProcessDialog.dismiss();
            loginProcessDialog = null;
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Zeroing each id after release marks it as already freed for any later check.
        if (MyApplication.treeId != 0) {
            MyApplication.getJni().releaseTree(MyApplication.treeId);
            MyApplication.treeId = 0;
        }

        // -1 是连接失败，没有可断开的连接
        if (MyApplication.serverId != 0 && MyApplication.serverId != -1) {
            MyApplication.getJni().disconnectServer(MyApplication.serverId);
            MyApplication.serverId = 0;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // With an adapter set and more than one id on the stack, back moves up one level instead
        // of closing. For example, rootList [root, A, B] takes A as the parent, pops B, shows A's
        // children and leaves [root, A]. With only the root left, the key goes to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mListView.getAdapter() != null
                && (MyApplication.rootList.size() != 1)) {
            Integer parentId = MyApplication.rootList.get(MyApplication.rootList.size() - 2);
            MyApplication.rootList.remove(MyApplication.rootList.size() - 1);
            getChildrenByNodeId(parentId);

            ((SimpleAdapter) mListView.getAdapter()).notifyDataSetChanged();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

}
