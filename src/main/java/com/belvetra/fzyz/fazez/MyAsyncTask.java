/*
 * Fetches the start address off the main thread with URLRequest.request() and then shows it in the
 * WebView or shows the error text. Afterwards it tags the WebView "api" or "null" so
 * MainActivity.onRefresh knows whether a reload is enough or a new fetch is needed. Every view it
 * touches is passed in by the activity.
 */
package com.belvetra.fzyz.fazez;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class MyAsyncTask extends AsyncTask<Void, String, ObtainUrlBean> {

        private WebView mWebView;
        private TextView mTopTextView, mErrorTextView;
        private Context mContext;
        private SwipeRefreshLayout srl;

        public MyAsyncTask(Context context, WebView webView, SwipeRefreshLayout srl, TextView topTextView, TextView textView) {
            mContext = context;
            mTopTextView = topTextView;
            mErrorTextView = textView;
            this.srl = srl;
            mWebView = webView;
        }

        @Override
        protected void onPreExecute() {
            mTopTextView.setText("Load......");
            super.onPreExecute();
        }

        @Override
        protected ObtainUrlBean doInBackground(Void... params) {
            // Runs on a background thread; only the returned bean reaches onPostExecute on the
            // main thread.
            return URLRequest.request();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(ObtainUrlBean urlBean) {
            srl.setRefreshing(false);
            // Concatenating with "" turns a null address into "null", which fails the WEB_URL
            // match and takes the error branch.
            String url = urlBean.getUrl() + "";

            if (Patterns.WEB_URL.matcher(url).matches()) {
                mWebView.setVisibility(View.VISIBLE);
                mErrorTextView.setVisibility(View.GONE);
                mWebView.loadUrl(url);
                // The tag is set after loadUrl and marks the WebView as holding a fetched address,
                // which onRefresh checks.
                mWebView.setTag("api");
            } else {
                mWebView.setVisibility(View.GONE);
                mErrorTextView.setVisibility(View.VISIBLE);
                mWebView.setTag("null");
            }
            // The address line is updated in both branches, so a failed fetch shows what was
            // received.
            mTopTextView.setText("地址:" + url);
            super.onPostExecute(urlBean);
        }
}
