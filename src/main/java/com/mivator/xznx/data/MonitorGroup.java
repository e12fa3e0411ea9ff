package com.mivator.xznx.data;

import java.io.Serializable;

/**
 * A group node of the camera tree: its node id and name.
 */
public class MonitorGroup implements Serializable {
    /**
     * These fields are public. nodeId has a setter but no getter, so it is read directly.
     */
    public int nodeId;
    public String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }
}
