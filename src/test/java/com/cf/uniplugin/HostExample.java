/*
 * Drives the plug-in's components inside a Robolectric activity the way a uni-app host would,
 * printing results instead of checking them. The editor and the text view share one
 * UniSDKInstance, whose event listener prints each fired event as JSON, and one callback that
 * prints whatever data it receives. Face images go into a temporary folder first, because both
 * components load faces from the paths named in the options. The steps then run in sequence:
 * editor, text view, file sharing through the UTS module, and the two WeChat callback activities.
 */
package com.cf.uniplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.cf.uniplugin.vo.TextData;
import com.drabetor.merchant.wxapi.WXEntryActivity;
import com.drabetor.merchant.wxapi.WXPayEntryActivity;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.uts.UTSAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

import uts.sdk.modules.scUtsShareFile.IndexKt;

/**
 * The example start: plays the uni-app host for the plug-in and prints what comes back. Run it
 * with mvn -B test -Dtest=HostExample; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UniSDKInstance instance = new UniSDKInstance(activity,
                (type, params) -> System.out.println("event " + type + ": " + JSON.toJSONString(params)));
        UniJSCallback print = data -> System.out.println("callback: " + JSON.toJSONString(data));

        // Faces as the app ships them: one PNG and one animated GIF each, found by id.
        File faces = Files.createTempDirectory("faces").toFile();
        FaceFiles.png(faces, 1, 0xFFFFC800);
        FaceFiles.gif(faces, 1, new int[]{0xFFFF0000, 0xFF0000FF}, new int[]{5, 7});
        // "#id" in each path template stands for the face id, so face 1 resolves to the 1.png and
        // 1.gif that FaceFiles has just written.
        String options = "pngPathTemp: '" + faces.toURI() + "#id.png', gifPathTemp: '" + faces.toURI() + "#id.gif',"
                + " faceList: [{id: 1, name: 'smile', minCutSize: 2, maxCutSize: 4}]";

        System.out.println("-- editor");
        MyEditText editor = new MyEditText(instance, null, null);
        EditTextO input = editor.createView();
        // The view is placed in the activity's hierarchy before any editing call runs on it.
        activity.setContentView(input);
        editor.setOptions(JSON.parseObject("{textSize: 16, " + options + "}", TextData.class));
        editor.setInput("Hello [smile]");
        // Appending directly and moving the selection to the end puts the cursor after " world"
        // before the insert calls.
        input.append(" world");
        input.setSelection(input.length());
        editor.insertFace(1, print);
        editor.insertText("!", print);
        editor.setSelection(0, 5, print);
        editor.getSelection(print);
        editor.setLines(1, 3, print);
        // Runs the work that the calls above queued on the main looper, so resize reports the size
        // after it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        editor.resize(print);

        System.out.println("-- text view");
        MyTextView text = new MyTextView(instance, null, null);
        text.createView();
        text.setShowGif(true);
        text.setOptions(JSON.parseObject("{text: 'Good [smile] morning, [smile] friends', maxWidth: 120, minHeight: 20, "
                + options + "}", TextData.class));
        // With setShowGif(true), face animation ticks are queued on the main looper, and running
        // to the end plays them out, so the printed text is the settled state.
        Shadows.shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        System.out.println("text view shows: " + text.getHostView().getText());

        System.out.println("-- share file");
        File report = new File(activity.getFilesDir(), "report.xlsx");
        // One byte makes the file exist with content before it is shared.
        Files.write(report.toPath(), new byte[]{1});
        // The share function gets the app context and the activity through these static setters,
        // which must be called before it.
        UTSAndroid.setAppContext(activity.getApplicationContext());
        UTSAndroid.setUniActivity(activity);
        IndexKt.shareFileByJs(report.getPath());
        // The started intent is a chooser that wraps the real send intent in EXTRA_INTENT, whose
        // type and EXTRA_STREAM give the MIME type and URI offered to other apps.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("started " + chooser.getAction() + " with " + send.getAction() + " " + send.getType() + " "
                + send.getParcelableExtra(Intent.EXTRA_STREAM));

        System.out.println("-- WeChat callbacks");
        // Each WeChat entry activity is created and set up, and isFinishing shows whether it
        // closed itself during creation.
        System.out.println("WXEntryActivity finishing: "
                + Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        System.out.println("WXPayEntryActivity finishing: "
                + Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().isFinishing());
    }
}
