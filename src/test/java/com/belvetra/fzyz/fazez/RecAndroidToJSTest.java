/*
 * Calls the androidRec JavaScript bridge as the page would and checks what reaches the platform
 * recognizer, other apps and the page. Every test parks the page request first, so only the bridge
 * and recognizer run. Recognizer calls are posted to the main looper, so the tests idle it before
 * reading what the recognizer received.
 */
package com.belvetra.fzyz.fazez;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.android.util.concurrent.PausedExecutorService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// the page's side of the androidRec bridge; the page request stays parked
@RunWith(RobolectricTestRunner.class)
public class RecAndroidToJSTest {

    private static RecAndroidToJS bridge(MainActivity activity) {
        // Returns the object the activity registered under the name androidRec.
        return (RecAndroidToJS) shadowOf((WebView) activity.findViewById(R.id.wv_content)).getJavascriptInterface("androidRec");
    }

    private static <T extends MainActivity> T open(Class<T> screen, Intent intent) {
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent startRecognition(MainActivity activity) {
        bridge(activity).jsCallAndroid_StartRec();
        // Runs the posted startListening so the shadow has recorded the intent.
        shadowOf(getMainLooper()).idle();
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
    }

    @Test
    public void pageStartsStopsAndCancelsWithStoredOptions() {
        MainActivity activity = open(MainActivity.class, null);
        // This is written after the screen opened, and the test expects it to be read on this
        // start and to replace zh-CN.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(RecognizerIntent.EXTRA_LANGUAGE, "en-US").commit();
        Intent intent = startRecognition(activity);
        assertEquals("en-US", intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // A default of true is passed, so reading false proves OnlineRecogParams set the extra.
        assertFalse(intent.getBooleanExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true));

        // There are no asserts here: the posted stop and cancel only have to run on the main
        // looper without throwing.
        bridge(activity).jsCallAndroid_StopRec();
        bridge(activity).jsCallAndroid_Cancel();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void statusesResultsAndErrorsReachThePage() {
        MainActivity activity = open(MainActivity.class, null);
        startRecognition(activity);
        final List<String> scripts = new ArrayList<String>();
        WebView webView = activity.findViewById(R.id.wv_content);
        // The load callbacks run on the activity's own client first, so the recording client sees
        // only the javascript: URLs loaded afterwards.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                scripts.add(url);
            }
        });
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnReadyForSpeech(new Bundle());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("it's")));
        recognizer.triggerOnResults(results);
        // ERROR_NO_MATCH is 7, so the page gets code 7 and the text after ###.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        shadowOf(getMainLooper()).idle();

        // Ready gives status 3. A result gives message 1 with its apostrophe escaped, then status
        // 6. The error gives its code and text, then status 6 again.
        assertEquals(Arrays.asList("javascript:androidCallJS_Rec_Status('3')",
                "javascript:androidCallJS_Rec_Msg('1','it\\'s')",
                "javascript:androidCallJS_Rec_Status('6')",
                "javascript:androidCallJS_Rec_Msg('7','识别错误, 错误码:7')",
                "javascript:androidCallJS_Rec_Status('6')"), scripts);
    }

    @Test
    public void downLoadOpensTheLinkInAnotherApp() {
        MainActivity activity = open(MainActivity.class, null);
        bridge(activity).jsCallAndroid_DownLoad("https://127.0.0.1/app.apk");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://127.0.0.1/app.apk", started.getDataString());
        // Unresolvable intents now throw, so the next call passes only if the bridge catches the
        // failure for a link no app can open.
        shadowOf(activity.getApplication()).checkActivities(true);
        bridge(activity).jsCallAndroid_DownLoad("nosuch:app");
    }

    @Test
    public void testButtonsReleaseAndOpenTheRecognitionScreens() {
        MainActivity activity = open(MainActivity.class, null);
        activity.findViewById(R.id.tttBtn).performClick();
        // Leaving for the test screen destroys the recognizer first.
        assertTrue(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
        Intent testRec = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestRecActivity.class.getName(), testRec.getComponent().getClassName());
        // A default of false is passed, so reading true proves the offline parameters reached the
        // intent.
        assertTrue(startRecognition(open(TestRecActivity.class, testRec)).getBooleanExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, false));

        activity.findViewById(R.id.tttBtn2).performClick();
        // The second button opens RecActivity2.
        assertEquals(RecActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
