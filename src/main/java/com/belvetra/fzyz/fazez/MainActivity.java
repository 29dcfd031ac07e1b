/*
 * Hosts a swipe-to-refresh WebView whose start address is fetched in the background by
 * MyAsyncTask, and links the page to a speech recognizer in both directions. The page calls into
 * Java through the RecAndroidToJS bridge registered as "androidRec". Recognizer status comes back
 * as Handler messages, and handleMsg turns each one into a javascript: URL that calls
 * androidCallJS_Rec_Status or androidCallJS_Rec_Msg in the page. The order in onCreate matters:
 * the handler must exist before initRecog passes it to the listener, and initRecog must run before
 * the bridge object is registered with the WebView.
 */
package com.belvetra.fzyz.fazez;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belvetra.fzyz.fazez.control.MyRecognizer;
import com.belvetra.fzyz.fazez.recognization.CommonRecogParams;
import com.belvetra.fzyz.fazez.recognization.IStatus;
import com.belvetra.fzyz.fazez.recognization.MessageStatusRecogListener;
import com.belvetra.fzyz.fazez.recognization.StatusRecogListener;
import com.belvetra.fzyz.fazez.recognization.offline.OfflineRecogParams;
import com.belvetra.fzyz.fazez.recognization.online.OnlineRecogParams;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity  implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnChildScrollUpCallback,IStatus {
    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always gets the toast rather than exiting.
     */
    private long mExitTime=0;
    public static final String WEBVIEW_ENCODING="utf-8";
    public static final String WEBVIEW_MIMETYPE="text/html";
    private Context mContext;
    private WebView mWebview;
    private WebSettings mWebSettings;
    private TextView mErrorText,mTopTextView;
    private SwipeRefreshLayout mRefresh;
    /**
     * Set by onReceivedError, cleared when a page starts loading or on refresh, and read in
     * onPageFinished to choose between the page and the error text.
     */
    private boolean isError;
    private MyAsyncTask as;

    /**
     * Built in initRecog around the same recognizer and parameters this activity holds.
     */
    RecAndroidToJS recAndroidToJS;

    Button  testBtn;
    Button  testBtn2;
    String  TAG="MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        URLRequest.handleSSLHandshake();

        // Forwards every recognizer message to handleMsg; MessageStatusRecogListener posts to this
        // handler, so it must be assigned before initRecog.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleMsg(msg);
            }

        };

        //初始化权限申请
        initPermission();
        initRecog();

        testBtn=findViewById(R.id.tttBtn);
        testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases the recognizer this activity holds before another activity is started;
                // onDestroy releases it again.
                myRecognizer.release();
                Intent intent = new Intent(MainActivity.this,TestRecActivity.class);
                startActivity(intent);
            }
        });

        testBtn2=findViewById(R.id.tttBtn2);
        testBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myRecognizer.release();
                Intent intent = new Intent(MainActivity.this,RecActivity2.class);
                startActivity(intent);
            }
        });

        mContext=getApplicationContext();
        mErrorText=findViewById(R.id.tv_error);
        mTopTextView=findViewById(R.id.tv_top);
        mRefresh=findViewById(R.id.sl_refresh);
        // The spinner shows from startup until the fetched address loads or the fetch fails.
        mRefresh.setRefreshing(true);
        //1.获得WebView
        mWebview=findViewById(R.id.wv_content);

        //2.WebView设置支持JavaScript运行
        mWebSettings=mWebview.getSettings();
        mWebSettings.setJavaScriptEnabled(true);

        //3.WebView设置可以支持文件访问
        mWebSettings.setAllowFileAccess(true);

        // recAndroidToJS is non-null here only because initRecog ran earlier in onCreate.
        mWebview.addJavascriptInterface(recAndroidToJS,"androidRec");

        mRefresh.setOnRefreshListener(this);
        // Lets canChildScrollUp decide whether a downward swipe scrolls the page or triggers a
        // refresh.
        mRefresh.setOnChildScrollUpCallback(this);

        //WebViewClient辅助WebView处理各种通知&请求事件的
        mWebview.setWebViewClient(new WebViewClient() {
            //handle ssl error with the platform's default behaviour
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error); // 证书无效时取消加载
            }

            //设置在webView点击打开的本站网页在当前界面显示,其他网页交给浏览器打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both hosts are concatenated with "" so a null host becomes "null" instead of
                // throwing; same host loads in place, any other host is sent out through an
                // ACTION_VIEW intent; returning true stops the WebView loading the URL itself.
                if ((""+Uri.parse(url).getHost()).equals(Uri.parse(""+view.getUrl()).getHost())) {
                    view.loadUrl(url);
                } else {
                    recAndroidToJS.jsCallAndroid_DownLoad(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isError=false;
                mRefresh.setRefreshing(true);
            }

            //WebViewClient帮助WebView处理各种通知、请求事件
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isError=true;
                mRefresh.setRefreshing(false);
            }

            //结束载入页面
            @Override
            public void onPageFinished(WebView view, String url) {
                mTopTextView.setText("地址:" + url);
                mRefresh.setRefreshing(false);
                // isError is still true here if onReceivedError fired after onPageStarted, so a
                // failed load hides the WebView.
                showError(mWebview,isError);
            }
        });

        mWebview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress drives the spinner too: any value below 100 keeps it spinning, so it
                // stops only when the load completes.
                if(newProgress==100){
                    mRefresh.setRefreshing(false);
                }else{
                    mRefresh.setRefreshing(true);
                }
            }
        });

        MyAsyncTask as=new MyAsyncTask(mContext,mWebview,mRefresh,mTopTextView,mErrorText);
        as.execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only with no history left does it fall through to
        // the double-press exit in finishThis.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mWebview.canGoBack()){
                mWebview.goBack();
            }
            else {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finishThis();
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        myRecognizer.release();
        Log.i(TAG,"onDestory");
        mRefresh.setRefreshing(false);
        if (mWebview != null) {
            // Blanks the page and clears history, then detaches the view from its parent before
            // destroy() so the layout no longer holds it.
            mWebview.loadDataWithBaseURL(null,"",WEBVIEW_MIMETYPE,WEBVIEW_ENCODING,null);
            mWebview.clearHistory();
            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        isError = false;
        mRefresh.setRefreshing(true);
        // The tag is "api" only after MyAsyncTask loaded a valid fetched address, so reload
        // suffices; otherwise (tag "null" or unset, where ""+ turns null into "null") the address
        // is fetched again.
        if ((""+mWebview.getTag()).equals("api")){
            mWebview.reload();
        }else{
            new MyAsyncTask(mContext,mWebview,mRefresh,mTopTextView,mErrorText).execute();
        }
    }

    private void showError(WebView view,boolean b){
        if (b){
            view.setVisibility(View.GONE);
            mErrorText.setVisibility(View.VISIBLE);
        }else{
            mErrorText.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }
    }

    private void finishThis() {
        // Exit needs two presses within 2000 ms: a press at 10000 ms shows the toast and stores
        // it; one at 11500 ms (gap 1500) exits; one at 12500 ms (gap 2500) shows the toast again
        // and resets the time.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(MainActivity.this, getString(R.string.str_ac_finish), Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            System.exit(0);
        }
    }

    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
        // Any vertical scroll offset means the page can still scroll up, so the swipe scrolls the
        // page instead of refreshing.
        return mWebview.getScrollY() > 0;
    }

    private void loadData() {
        if (as != null) {
            as.cancel(true);
        }else{
            as=new MyAsyncTask(mContext,mWebview,mRefresh,mTopTextView,mErrorText);
        }
        as .execute();
    }

    protected  Handler handler;
    protected MyRecognizer myRecognizer;
    protected CommonRecogParams apiParams;
    /**
     * When false, initRecog skips loading the offline engine and recognition uses only the online
     * parameters.
     */
    protected  boolean enableOffline= false;

    protected void initRecog() {
        StatusRecogListener listener = new MessageStatusRecogListener(handler);
        myRecognizer = new MyRecognizer(this, listener);
        apiParams = getApiParams();
        if (enableOffline) {
            myRecognizer.loadOfflineEngine(OfflineRecogParams.fetchOfflineParams());
        }
        recAndroidToJS=new RecAndroidToJS(this,myRecognizer,apiParams);
    }

    /**
     * Supplies the parameters that RecAndroidToJS reads preferences into on each start.
     */
    protected CommonRecogParams getApiParams() {
        return new OnlineRecogParams(this);
    }

    @JavascriptInterface
    protected void handleMsg(Message msg) {
        // Every status handled here is also pushed to the page as androidCallJS_Rec_Status with
        // the numeric status code.
        switch (msg.what) { // 处理message
            case STATUS_NONE:
            case STATUS_READY:
            case STATUS_SPEAKING:
            case STATUS_RECOGNITION:

                mWebview.loadUrl("javascript:androidCallJS_Rec_Status('"+msg.what+"')");

                break;

            case STATUS_FINISHED:

                // Only a finished message with arg2 equal to 1 carries a final result in obj; the
                // rest send just the status.
                if (msg.arg2==1){
                    //识别最终结果
                    String res_String=""+msg.obj.toString();
                    String[] strArry;
                    int      status_Res=1;
                    //判断是否识别出错
                    if (res_String.contains("识别错误")) {
                        // An error result is expected as code###text; "7###识别错误 x" gives status 7
                        // and text "识别错误 x", while any other split count leaves status 1 and the
                        // whole string.
                        strArry = res_String.split("###");
                        if (strArry.length == 2) {
                            status_Res = Integer.parseInt(strArry[0]);
                            res_String = strArry[1];
                        }
                    }

                    // 转义后放入JS字符串字面量
                    res_String = res_String.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                    mWebview.loadUrl("javascript:androidCallJS_Rec_Msg('"+status_Res+"','"+res_String+"')");
                }

                mWebview.loadUrl("javascript:androidCallJS_Rec_Status('"+msg.what+"')");

                break;

        }
    }

    private void initPermission() {
        String permissions[] = {Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Collects only permissions not yet granted, so an empty list means no request is made.
        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
                // 进入到这里代表没有权限.

            }
        }
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            // tmpList is sized to the list, so toArray fills it instead of allocating; 123 is the
            // request code the result callback receives.
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }
 // 权限外层接口回调
    @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 动态授权的回调，用户自行实现。
    }


}
