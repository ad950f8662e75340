/*
 * Starts each WeChat callback activity by its fixed name, looked up from the package's manifest,
 * and checks that it is exported and finishes straight away; the pay activity must also leave
 * RESULT_CANCELED as its result.
 */
package com.drabetor.merchant.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WXCallbackActivityTest {

    /** Starts the activity as WeChat does, by the fixed name that the manifest declares. */
    private static Activity start(String name) throws Exception {
        ComponentName component = new ComponentName("com.drabetor.merchant", name);
        // Throws if the manifest declares no such activity, which fails the test.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0);
        assertTrue(info.exported);
        Intent intent = new Intent().setComponent(component);
        // info.name is the class named in the manifest, loaded by reflection and built with the
        // same intent.
        return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void entryActivityTakesTheCallbackAndFinishes() throws Exception {
        assertTrue(start("com.drabetor.merchant.wxapi.WXEntryActivity").isFinishing());
    }

    @Test
    public void payEntryActivityReportsNoPaymentAndFinishes() throws Exception {
        Activity activity = start("com.drabetor.merchant.wxapi.WXPayEntryActivity");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }
}
