// Stand-in for the Umeng update SDK's settings: a no-op.
package com.umeng.update;

public class UpdateConfig {

    public static void setDebug(boolean debug) {
    }
}
