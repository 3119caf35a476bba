// Stand-in for the iFlytek speech SDK: a recognition error, with the error code of
// Android's SpeechRecognizer.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(int code) {
        super("语音识别出错，错误码 " + code);
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() : "语音识别出错";
    }
}
