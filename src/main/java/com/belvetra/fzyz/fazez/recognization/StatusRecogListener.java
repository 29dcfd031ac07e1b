/*
 * Tracks where recognition stands from the RecognitionListener callbacks: ready, speaking,
 * recognizing, then finished after either an error or results. It starts at STATUS_NONE and never
 * returns there; a new session's onReadyForSpeech moves it back to ready. Volume, buffer,
 * partial-result and event callbacks are ignored.
 */
package com.belvetra.fzyz.fazez.recognization;

import android.os.Bundle;
import android.speech.RecognitionListener;

//记录识别的当前状态
public class StatusRecogListener implements RecognitionListener, IStatus {
    protected int status = STATUS_NONE;

    @Override
    public void onReadyForSpeech(Bundle params) {
        status = STATUS_READY;
    }

    @Override
    public void onBeginningOfSpeech() {
        status = STATUS_SPEAKING;
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        status = STATUS_RECOGNITION;
    }

    @Override
    public void onError(int error) {
        status = STATUS_FINISHED;
    }

    @Override
    public void onResults(Bundle results) {
        status = STATUS_FINISHED;
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
