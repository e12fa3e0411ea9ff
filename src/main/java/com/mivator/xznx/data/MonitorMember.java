/*
 * Holds a node id and a device name. The fields are public and also reachable through getters and
 * setters, and the class implements Serializable.
 */
package com.mivator.xznx.data;

import java.io.Serializable;

public class MonitorMember implements Serializable {
    public int nodeId;
    public String deviceName;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }
}
