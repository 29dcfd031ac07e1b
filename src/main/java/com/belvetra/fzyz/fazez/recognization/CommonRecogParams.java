/*
 * Builds recognition extras from fixed defaults and lets SharedPreferences entries with the same
 * keys replace them. Subclasses add defaults in their constructors before fetch is called.
 */
package com.belvetra.fzyz.fazez.recognization;

import android.content.Context;
import android.content.SharedPreferences;
import android.speech.RecognizerIntent;

import java.util.HashMap;
import java.util.Map;

//识别参数:默认值,可被SharedPreferences中同名的值覆盖
public class CommonRecogParams {
    protected Map<String, Object> defaults = new HashMap<String, Object>();

    public CommonRecogParams(Context context) {
        defaults.put(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        defaults.put(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        defaults.put(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
    }

    public Map<String, Object> fetch(SharedPreferences sp) {
        Map<String, Object> params = new HashMap<String, Object>(defaults);
        Map<String, ?> stored = sp.getAll();
        // Only keys that already have a default are taken from preferences, and the stored value
        // replaces the default whatever its type, e.g. a stored en-US replaces zh-CN.
        for (String key : defaults.keySet()) {
            if (stored.containsKey(key)) {
                params.put(key, stored.get(key));
            }
        }
        return params;
    }
}
