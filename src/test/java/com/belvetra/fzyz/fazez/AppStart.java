/*
 * Runs MainActivity through create, start and resume under Robolectric and waits for the page
 * request to answer. It then prints the top line and either the loaded address or the error text.
 * The answer is detected by the WebView tag leaving null.
 */
package com.belvetra.fzyz.fazez;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

// The start (see README): MainActivity as Android creates it; prints what the screen shows.
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.wv_content);
        waitForNewTag(webView, null);
        TextView top = activity.findViewById(R.id.tv_top);
        System.out.println("top line: " + top.getText());
        System.out.println(webView.getVisibility() == View.VISIBLE ? "page shown: " + shadowOf(webView).getLastLoadedUrl()
                : "error shown: " + ((TextView) activity.findViewById(R.id.tv_error)).getText());
    }

    // MyAsyncTask asks on a real thread and answers through the main looper
    static void waitForNewTag(WebView webView, Object previous) throws InterruptedException {
        // Polls every 20 ms and idles the main looper so the posted answer can run. After 20000 ms
        // it returns without failing, which leaves callers to assert on the tag.
        long end = System.currentTimeMillis() + 20000;
        while (Objects.equals(webView.getTag(), previous) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }
}
