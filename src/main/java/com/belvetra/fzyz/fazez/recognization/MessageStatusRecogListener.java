/*
 * Forwards each recognizer stage to a Handler as a Message whose what is the status
 * StatusRecogListener just set. Every override calls super first, so sendStatus reads the new
 * state. Stage changes carry no text, while errors and results carry a string and set arg2 to 1.
 */
package com.belvetra.fzyz.fazez.recognization;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

//把每个状态和最终结果作为Message发给handler
public class MessageStatusRecogListener extends StatusRecogListener {
    private Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        super.onReadyForSpeech(params);
        sendStatus(null);
    }

    @Override
    public void onBeginningOfSpeech() {
        super.onBeginningOfSpeech();
        sendStatus(null);
    }

    @Override
    public void onEndOfSpeech() {
        super.onEndOfSpeech();
        sendStatus(null);
    }

    @Override
    public void onError(int error) {
        super.onError(error);
        // The text is the code, then ###, then the message, e.g. ERROR_NO_MATCH 7 gives 7###识别错误,
        // 错误码:7.
        sendStatus(error + "###识别错误, 错误码:" + error);
    }

    @Override
    public void onResults(Bundle results) {
        super.onResults(results);
        ArrayList<String> list = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Only the top candidate is sent. A missing or empty list sends an empty string, which is
        // still non-null and so still marked final.
        sendStatus(list == null || list.isEmpty() ? "" : list.get(0));
    }

    //result不为null时为最终结果,arg2置1
    private void sendStatus(String result) {
        Message msg = handler.obtainMessage(status, result);
        if (result != null) {
            msg.arg2 = 1;
        }
        handler.sendMessage(msg);
    }
}
