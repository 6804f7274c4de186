/*
 * Checks the start-up that the base class runs: the app's own manifest is used, the server URL
 * points at the local server, and init logs exactly once. It also checks that a second activity,
 * started after the server is stopped, logs an init failure.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void appActivityStartsWithTheAppManifestAndInitSucceeds() throws Exception {
        assertEquals("org.cocos2d.demo", activity.getPackageName());
        assertTrue(serverUrl().startsWith("http://127.0.0.1:"));
        assertEquals(1, logs("AppActivity").size());
    }

    @Test
    public void initReportsFailureWhenTheServerIsDown() throws Exception {
        server.stop();
        Robolectric.buildActivity(AppActivity.class).setup();
        waitFor(() -> logs("AppActivity").size() == 2);
        assertTrue(logs("AppActivity").get(1).startsWith("initAdSdk onFailure"));
    }
}
