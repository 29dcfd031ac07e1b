/*
 * Common defaults plus PREFER_OFFLINE false, which a stored preference with that key, or loaded
 * offline parameters, can override.
 */
package com.belvetra.fzyz.fazez.recognization.online;

import android.app.Activity;
import android.speech.RecognizerIntent;

import com.belvetra.fzyz.fazez.recognization.CommonRecogParams;

//在线识别的参数
public class OnlineRecogParams extends CommonRecogParams {

    public OnlineRecogParams(Activity context) {
        super(context);
        defaults.put(RecognizerIntent.EXTRA_PREFER_OFFLINE, false);
    }
}
