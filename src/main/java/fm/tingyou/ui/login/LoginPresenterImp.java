/*
 * Runs the login screen's three flows: it asks the API for a verification code for a phone number,
 * logs in with a phone number and code, or logs in through a WeChat OAuth handshake, and reports
 * progress and results to the ILoginView. Both login flows use the same subscriber factory, which
 * stores the returned user id in preferences and then reports success. Each request's Subscription
 * is added to one CompositeSubscription, so unSubscribe cancels whatever is still in flight.
 */
package fm.tingyou.ui.login;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import fm.tingyou.api.TingyouFactory;
import fm.tingyou.api.TingyouRetrofit;
import fm.tingyou.model.UserInfo;
import fm.tingyou.utils.PreferencesUtil;
import fm.tingyou.utils.RxUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.Map;

import retrofit.HttpException;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class LoginPresenterImp implements ILoginPresenter {
    private TingyouRetrofit api;
    private final ILoginView view;
    private final Activity context;

    /**
     * Holds every request started by this presenter. After unSubscribe has run, RxJava
     * unsubscribes anything added later straight away, so no new request can complete after that.
     */
    private final CompositeSubscription mSubscription;

    public LoginPresenterImp(Activity context, ILoginView view) {
        this.context = context;
        this.view = view;
        api = TingyouFactory.getInstance();
        mSubscription = RxUtils.getNewCompositeSubIfUnsubscribed(null);
    }

    @Override
    public void getAuthCode(String phone) {
        // The code button stays disabled while the request runs. Only onError turns it back on; on
        // success the button is handed to countdownBtn.
        view.showAuthDialog();
        view.setBtnAuthCode(false);
        Subscriber<UserInfo> subscriber = new Subscriber< UserInfo >() {
            @Override
            public void onCompleted() {
                view.hideDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.hideDialog(); view.onNetworkError(e);
                view.setBtnAuthCode(true);
            }

            @Override
            public void onNext(UserInfo userInfo) {
                // The returned payload is ignored; a successful response only starts the
                // countdown, and onCompleted then closes the dialog.
                view.countdownBtn();
            }
        };
        mSubscription.add(api.getVerifyCode(1, phone).subscribe(subscriber));
    }

    @Override
    public void login(String phone, String authCode) {
        // No dialog is opened here. The shared subscriber closes the dialog and reports success on
        // completion, or closes it and reports the error.
        mSubscription.add(api.login(phone, authCode).subscribe(getUserInfoSubscriber()));
    }

    @Override
    public void loginWithWechat() {
        UMShareAPI umShareAPI = UMShareAPI.get(context);
        // Only a completed authorization reaches the server. onError and onCancel only log, so the
        // view is not told, and no dialog was opened for them to close.
        umShareAPI.doOauthVerify(context, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // A key that is missing from the map comes back null and is passed to oauth2login
                // unchanged.
                String expires_in = data.get("expires_in");
                String access_token = data.get("access_token");
                String openid = data.get("openid");
                String refresh_token = data.get("refresh_token");
                view.showLoginDialog();
                mSubscription.add(api.oauth2login(access_token,expires_in,refresh_token,openid,"wechat").subscribe(getUserInfoSubscriber()));
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Logger.e(t, "onError: " + platform.toString());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Logger.d(platform.toString() + " cancel");
            }
        });
    }

    /**
     * Builds a new subscriber for each request, because an RxJava Subscriber stays unsubscribed
     * after its terminal event and can't be reused. On success onNext saves the user id before
     * onCompleted runs, so the id is already stored when loginSucceed is called.
     */
    private Subscriber<UserInfo> getUserInfoSubscriber() {
        return new Subscriber<UserInfo>() {
            @Override
            public void onCompleted() {
                view.hideDialog();
                view.loginSucceed();
            }

            @Override
            public void onError(Throwable e) {
                // The view is told of every failure. Only HttpException bodies are parsed, as the
                // server's Error JSON, and only its message is logged; an empty or non-JSON body is
                // skipped.
                view.hideDialog(); view.onNetworkError(e);
                if (e instanceof HttpException) {
                    HttpException httpException = (HttpException) e;
                    try {
                        Reader reader = httpException.response().errorBody().charStream();
                        fm.tingyou.model.Error error = new Gson().fromJson(reader, fm.tingyou.model.Error.class);
                        if (error != null) Logger.d(error.getErrMsg());

                    } catch (IOException | JsonParseException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onNext(UserInfo userInfo) {
                String userId = userInfo.getUser().getUser_id();
                PreferencesUtil.setUserId(context,userId);
            }
        };
    }

    @Override
    public void unSubscribe(){
        // Cancels every pending request; the composite stays unsubscribed afterwards.
        mSubscription.unsubscribe();
    }
}
