package com.mivator.xznx;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava asks the JVM's system class loader for android.os.Build's SDK level; there the plain
 * android-all of the test class path cannot initialise (its natives are unbound), and the Error
 * escapes RxJava's catch. This answers the sandbox's level, as the phone would
 * (robolectric.properties instruments rx.internal.util and names this shadow).
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowPlatformDependent {

    /**
     * Only this method is replaced; the rest of the class runs as is.
     */
    @Implementation
    protected static int resolveAndroidApiVersion() {
        return RuntimeEnvironment.getApiLevel();
    }
}
