package com.lanvelix.cyberpay.common;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

/**
 * The app's process as the host sees it: Robolectric reports process id 0, for which the host's
 * `ps -p` prints nothing, and ApplicationExtension then takes itself for a sub-process and skips
 * start-up. This gives the JVM's own id, as a device gives the app's. Set for every test in
 * robolectric.properties.
 */
@Implements(Process.class)
public class HostProcessShadow extends ShadowProcess {

    @Implementation
    protected static int myPid() {
        return (int) ProcessHandle.current().pid();
    }
}
