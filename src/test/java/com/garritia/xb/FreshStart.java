package com.garritia.xb;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test support: Robolectric runs every test class of a run in one sandbox, so state that earlier
 * tests leave behind would answer in later ones. Robolectric calls this plug-in (named in
 * META-INF/services) before each test, and it resets that state (Backend.reset).
 */
public class FreshStart implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Backend.reset();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
