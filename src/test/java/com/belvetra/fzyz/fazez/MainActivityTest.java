/*
 * Drives MainActivity under Robolectric against a local HTTP server. serve starts the server and
 * points fazez.url at it. open builds the screen, which fires the page request, and tests wait for
 * the WebView tag to learn the outcome. openParked keeps that request from ever running, for the
 * browsing, back-key and teardown tests. The After hook stops any server so the port is freed
 * between tests.
 */
package com.belvetra.fzyz.fazez;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.util.concurrent.PausedExecutorService;

import java.io.IOException;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HttpServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;

    private String serve(int port) throws IOException {
        // Port 0 takes any free port. Passing a former port reopens the same address, so a saved
        // URL stays valid.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends 200 with no body, and the context at / answers every path,
            // /demo/bbs.html included.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/demo/bbs.html";
        // The request reads this property at call time, so it must be set before open.
        System.setProperty("fazez.url", url);
        return url;
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.wv_content);
    }

    // the page request stays parked
    private void openParked() {
        // A PausedExecutorService holds AsyncTask work queued without running it, so the tag stays
        // unset and the top line keeps Load.......
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        open();
    }

    private String top() {
        return ((TextView) activity.findViewById(R.id.tv_top)).getText().toString();
    }

    private int errorVisibility() {
        return activity.findViewById(R.id.tv_error).getVisibility();
    }

    @After
    public void stopServer() {
        // Parked tests never start a server, so this can be null.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void opensTheServedPageAndRefreshReloadsIt() throws Exception {
        String url = serve(0);
        open();
        // The screen asks for a permission as soon as it is created.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        AppStart.waitForNewTag(webView, null);
        // The tag api marks a successful answer, after which the top line shows the address.
        assertEquals("api", webView.getTag());
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("地址:" + url, top());
        assertEquals(View.GONE, errorVisibility());

        // Refresh after a successful answer reloads the WebView instead of asking again.
        activity.onRefresh();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void unreachableShowsTheErrorAndRefreshAsksAgain() throws Exception {
        String url = serve(0);
        // Stopping at once leaves a port with nothing listening, so the request fails and the tag
        // becomes the string null.
        server.stop(0);
        open();
        AppStart.waitForNewTag(webView, null);
        assertEquals("null", webView.getTag());
        assertEquals(View.VISIBLE, errorVisibility());

        // Reopening on the same port makes the saved URL answer again. Refresh now asks again, and
        // the wait is for the tag to leave null.
        serve(server.getAddress().getPort());
        activity.onRefresh();
        AppStart.waitForNewTag(webView, "null");
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, errorVisibility());
    }

    @Test
    public void browsesInsideTheAppAndShowsPageErrors() {
        openParked();
        assertEquals("Load......", top());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        webView.loadUrl("http://127.0.0.1/bbs.html");
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/next.html"));
        assertEquals("http://127.0.0.1/next.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.org/"));
        assertEquals("https://example.org/", shadowOf(activity).getNextStartedActivity().getDataString());

        // A load error between start and finish hides the WebView, shows the error view and puts
        // the failing address on the top line.
        client.onPageStarted(webView, "http://127.0.0.1/bad.html", null);
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", "http://127.0.0.1/bad.html");
        client.onPageFinished(webView, "http://127.0.0.1/bad.html");
        assertEquals(View.VISIBLE, errorVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals("地址:http://127.0.0.1/bad.html", top());
    }

    @Test
    public void firstBackWithoutHistoryAsksToPressAgain() {
        openParked();
        // With no history, the first back press is consumed and shows the press-again toast.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(activity.getString(R.string.str_ac_finish), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingReleasesTheRecognizerAndTheWebView() {
        openParked();
        WebView shown = webView;
        // Destroying the screen must release both the recognizer and the WebView that was shown.
        controller.destroy();
        assertTrue(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
        assertTrue(shadowOf(shown).wasDestroyCalled());
    }
}
