/*
 * Robolectric tests that call IndexKt.shareFileByJs with a file path and check which intent, if
 * any, the registered activity was asked to start. setUp runs before each test, so every test
 * starts from a fresh activity held by the UTSAndroid statics.
 */
package uts.sdk.modules.scUtsShareFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import io.dcloud.uts.UTSAndroid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both statics are reset here, so no test sees an activity left over from an earlier test.
        UTSAndroid.setAppContext(activity.getApplicationContext());
        UTSAndroid.setUniActivity(activity);
    }

    @Test
    public void shareFileStartsAChooserWithTheFileProviderUri() throws Exception {
        File file = new File(activity.getFilesDir(), "report.xlsx");
        Files.write(file.toPath(), new byte[]{1, 2});

        IndexKt.shareFileByJs(file.getPath());

        // The started-activity queue yields the chooser; the actual send intent travels inside it
        // as EXTRA_INTENT.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("*/*", send.getType());
        // The expected URI is the provider authority, then the files path segment, then the name
        // relative to getFilesDir.
        assertEquals(Uri.parse("content://com.drabetor.merchant.fileprovider/files/report.xlsx"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void fileOutsideTheProviderPathsStartsNothing() {
        IndexKt.shareFileByJs("/nowhere/report.xlsx");

        // A null here means the queue is empty: sharing a path outside the provider's roots
        // started no activity.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
