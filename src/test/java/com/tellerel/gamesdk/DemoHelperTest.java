/*
 * Checks that DemoHelper, given a listener and the application context, delivers exactly one
 * device id to that listener through getDeviceIds.
 */
package com.tellerel.gamesdk;

import static org.junit.Assert.assertEquals;

import com.tellerel.gamesdk.channel.demonew.DemoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DemoHelperTest {

    @Test
    public void theOaidReachesTheListener() {
        List<String> ids = new ArrayList<>();
        new DemoHelper(ids::add).getDeviceIds(RuntimeEnvironment.getApplication());
        // Both no delivery and a second delivery fail this check.
        assertEquals(1, ids.size());
    }
}
