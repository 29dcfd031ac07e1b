/*
 * Wraps the platform SpeechRecognizer for the page bridge. start turns a parameter map into a
 * recognition Intent. start, stop and cancel post the real recognizer calls to the main looper
 * because their callers run on the JavaScript thread. Offline parameters from loadOfflineEngine go
 * into every later start and win on shared keys. release destroys the recognizer directly on the
 * calling thread.
 */
package com.belvetra.fzyz.fazez.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.HashMap;
import java.util.Map;

//系统SpeechRecognizer的封装;页面的调用来自JS线程,这里都转到主线程执行
public class MyRecognizer {
    private SpeechRecognizer recognizer;
    /**
     * It starts empty so start works before loadOfflineEngine, and the map passed in is kept, not
     * copied.
     */
    private Map<String, Object> offlineParams = new HashMap<String, Object>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public MyRecognizer(Context context, RecognitionListener listener) {
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(listener);
    }

    //离线引擎的参数,之后每次start都带上
    public void loadOfflineEngine(Map<String, Object> params) {
        offlineParams = params;
    }

    public void start(Map<String, Object> params) {
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        Map<String, Object> all = new HashMap<String, Object>(params);
        // putAll comes after the copy, so offline values replace page values, e.g. PREFER_OFFLINE
        // true beats a stored false.
        all.putAll(offlineParams);
        for (Map.Entry<String, Object> e : all.entrySet()) {
            Object value = e.getValue();
            if (value instanceof Boolean) {
                intent.putExtra(e.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(e.getKey(), (Integer) value);
            } else {
                // Any other type, such as Long or Float, is sent as its string form, and a null
                // value becomes the text null.
                intent.putExtra(e.getKey(), String.valueOf(value));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                recognizer.startListening(intent);
            }
        });
    }

    public void stop() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                recognizer.stopListening();
            }
        });
    }

    public void cancel() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                recognizer.cancel();
            }
        });
    }

    public void release() {
        recognizer.destroy();
    }
}
