// Stand-in for the iFlytek speech SDK: told the init result (0 = success).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
