// Stand-in for the iFlytek speech SDK: hands on to Android's SpeechRecognizer and reports
// its best result as plain text (onResult(..., true)), or its error.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog {
    private final Context context;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        this.context = context;
        if (initListener != null) initListener.onInit(0);
    }

    /**
     * Android's recognizer takes no such parameters.
     */
    public void setParameter(String key, String value) {
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    /**
     * This stub shows no dialog and starts recognising straight away, while iFlytek's
     * RecognizerDialog shows its own listening dialog.
     */
    public void show() {
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            if (listener != null) listener.onError(new SpeechError(SpeechRecognizer.ERROR_CLIENT));
            return;
        }
        final SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override public void onReadyForSpeech(Bundle params) {}
            @Override public void onBeginningOfSpeech() {}
            @Override public void onRmsChanged(float rmsdB) {}
            @Override public void onBufferReceived(byte[] buffer) {}
            @Override public void onEndOfSpeech() {}
            @Override public void onPartialResults(Bundle partialResults) {}
            @Override public void onEvent(int eventType, Bundle params) {}

            @Override
            public void onResults(Bundle results) {
                ArrayList<String> texts = results == null ? null
                        : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                recognizer.destroy();
                if (listener == null) return;
                if (texts == null || texts.isEmpty()) {
                    listener.onError(new SpeechError(SpeechRecognizer.ERROR_NO_MATCH));
                } else {
                    listener.onResult(new RecognizerResult(texts.get(0)), true);
                }
            }

            @Override
            public void onError(int error) {
                recognizer.destroy();
                if (listener != null) listener.onError(new SpeechError(error));
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizer.startListening(intent);
    }
}
