/*
 * Returns a new map holding only PREFER_OFFLINE true. Because MyRecognizer.start merges it last,
 * it overrides any page value.
 */
package com.belvetra.fzyz.fazez.recognization.offline;

import android.speech.RecognizerIntent;

import java.util.HashMap;
import java.util.Map;

//离线引擎的参数
public class OfflineRecogParams {

    public static Map<String, Object> fetchOfflineParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(RecognizerIntent.EXTRA_PREFER_OFFLINE, true);
        return map;
    }
}
