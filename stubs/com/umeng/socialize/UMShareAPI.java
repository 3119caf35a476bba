// Stand-in for the UMeng social SDK: WeChat sign-in reads a WeChat account (type com.tencent.mm)
// and its auth token from Android's AccountManager; with none it reports onError.
package com.umeng.socialize;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_AUTHORIZE = 0;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        AccountManager am = AccountManager.get(activity);
        Account[] accounts = am.getAccountsByType("com.tencent.mm");
        String token = accounts.length == 0 ? null : am.peekAuthToken(accounts[0], "snsapi_userinfo");
        if (token == null) {
            listener.onError(platform, ACTION_AUTHORIZE, new IllegalStateException("no WeChat account"));
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("openid", accounts[0].name);
        data.put("access_token", token);
        listener.onComplete(platform, ACTION_AUTHORIZE, data);
    }
}
