/*
 * Bridge object exposed to page JavaScript, registered in MainActivity as "androidRec", whose
 * @JavascriptInterface methods start, stop or cancel the shared recognizer and open links outside
 * the app. It holds the recognizer and parameter builder created by MainActivity.initRecog, so
 * recognition results still flow back through that activity's handler. jsCallAndroid_DownLoad is
 * also called from Java for links whose host differs from the current page.
 */
package com.belvetra.fzyz.fazez;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.belvetra.fzyz.fazez.control.MyRecognizer;
import com.belvetra.fzyz.fazez.recognization.CommonRecogParams;

import java.util.Map;

public class RecAndroidToJS {
    String TAG="RecAndroidToJS";
    Context context;
    CommonRecogParams apiParams;
    protected MyRecognizer myRecognizer;

    public  RecAndroidToJS(Context context,MyRecognizer myRecognizer, CommonRecogParams apiParams){
        this.context=context;
        this.myRecognizer=myRecognizer;
        this.apiParams=apiParams;
    }

    @JavascriptInterface
    public void jsCallAndroid_StartRec(){
        Log.d(TAG, "jsCallAndroid_start...");
        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, Object> params = apiParams.fetch(sp);
        myRecognizer.start(params);
    }

    @JavascriptInterface
    public void jsCallAndroid_StopRec(){
        Log.d(TAG, "jsCallAndroid_stop...");
        myRecognizer.stop();
    }

    @JavascriptInterface
    public void jsCallAndroid_Cancel(){
        Log.d(TAG, "jsCallAndroid_cancel");
        myRecognizer.cancel();
    }

    @JavascriptInterface
    public void jsCallAndroid_DownLoad(String urlStr){
        Log.d(TAG, "jsCallAndroid_DownLoad = "+urlStr);

        Intent intent = new Intent();
        intent.setData(Uri.parse(urlStr));//这是地址
        intent.setAction(Intent.ACTION_VIEW);
        // ACTION_VIEW with CATEGORY_BROWSABLE hands the address to an app that can open links,
        // usually a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "jsCallAndroid_DownLoad", e);
        }
    }



}
