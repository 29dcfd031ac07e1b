/*
 * Checks that the page address answers before it is shown, and sets process-wide HTTPS defaults.
 * request reads the address from the fazez.url system property and falls back to
 * Contents.EXTRA_STRING_URL_FINAL, so tests can point it at a local server. It blocks on the
 * network, so it runs off the main thread, and the tests drive it through a background task.
 * handleSSLHandshake changes the defaults for every HttpsURLConnection opened later in the
 * process, so it must run before request for request to use them.
 */
package com.belvetra.fzyz.fazez;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class URLRequest {
    static String TAG = "URLRequest";

    //站点以IP访问:接受其证书与主机名
    public static void handleSSLHandshake() {
        try {
            TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }

                @Override
                public void checkClientTrusted(X509Certificate[] certs, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] certs, String authType) {
                }
            }};
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        } catch (Exception e) {
            // When setup fails, this only logs, and the earlier process defaults stay in place.
            Log.e(TAG, "handleSSLHandshake", e);
        }
    }

    //请求站点页面,应答200时返回其地址,否则地址为null
    public static ObtainUrlBean request() {
        String url = System.getProperty("fazez.url", Contents.EXTRA_STRING_URL_FINAL);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Each wait is capped at 5000 ms, so an unreachable host fails after a bounded time
            // instead of hanging.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Only the status code is needed, so no body is read and the connection is released
            // before the code is checked.
            int code = conn.getResponseCode();
            conn.disconnect();
            if (code == HttpURLConnection.HTTP_OK) {
                return new ObtainUrlBean(url);
            }
        } catch (Exception e) {
            Log.e(TAG, "request " + url, e);
        }
        // Any code other than 200, or any exception, gives a bean with a null address, so callers
        // must check for null.
        return new ObtainUrlBean(null);
    }
}
