/*
 * Phone login screen. Clicks are validated locally, then passed to LoginPresenterImp, which
 * reports back through the ILoginView methods: progress dialog, field errors, code button
 * countdown, network error and success. A global layout listener guesses whether the soft keyboard
 * is open and hides the logo and bottom layout while it is. The countdown's subscription and the
 * presenter's requests are ended in onDestroy.
 */
package fm.tingyou.ui.login;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;

import fm.tingyou.R;
import fm.tingyou.utils.RxUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class LoginFragment extends Fragment implements ILoginView {
    /**
     * Accepts 11 digits: a leading 1, a two-digit prefix from the listed groups, then 8 digits.
     * For example, 13812345678 is 1, 38 and 12345678, and matches; 17112345678 fails, because
     * after 7 only 0 is allowed.
     */
    private final String MOBILE = "^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|70)\\d{8}$";
    @Bind(R.id.et_login_phone)
    EditText etLoginPhone;
    @Bind(R.id.et_login_auth_code)
    EditText etLoginAuthCode;
    @Bind(R.id.btn_login)
    Button btnLogin;
    @Bind(R.id.iv_login_with_wechat)
    ImageView ivLoginWithWechat;
    @Bind(R.id.iv_logo)
    ImageView ivLogo;
    @Bind(R.id.ll_bottom)
    LinearLayout llBottom;
    @Bind(R.id.btn_login_get_auth_code)
    Button btnLoginGetAuthCode;

    private ILoginPresenter loginPresenter;
    /**
     * Holds the countdown subscriptions. It is created in onCreateView and unsubscribed in
     * onDestroy.
     */
    private CompositeSubscription mSubscription;
    private ProgressDialog pd;
    @Bind(R.id.et_login_auth_code_wrapper)
    TextInputLayout etLoginAuthCodeWrapper;
    @Bind(R.id.et_login_phone_wrapper)
    TextInputLayout etLoginPhoneWrapper;

    public LoginFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, view);

        mSubscription = RxUtils.getNewCompositeSubIfUnsubscribed(null);

        loginPresenter = new LoginPresenterImp(getActivity(), this);

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Remembers the last height difference, so visibility changes only when the difference
            // changes rather than on every layout pass.
            int preHeight = 0;

            @Override
            public void onGlobalLayout() {
                // The gap between root height and fragment height grows when the soft keyboard
                // shrinks the fragment. For example, a root of 1920 and a view of 1100 give 820,
                // which is over 400, so the bottom layout is hidden. The threshold is in raw
                // pixels, not dp.
                int heightDiff = view.getRootView().getHeight() - view.getHeight();

                if (preHeight != heightDiff) {
                    preHeight = heightDiff;
                    if (heightDiff > 400) { //heightDiff大于400时是键盘显示，此时隐藏登录方式
                        showBottomLayout(false);
                    } else {
                        showBottomLayout(true);
                    }
                }
            }
        });
        pd = new ProgressDialog(getActivity());
        // Touching outside the dialog does not dismiss it while a request is running.
        pd.setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.btn_login)
    void Onclick(View view) {
        String phone = etLoginPhone.getText().toString();
        String authCode = etLoginAuthCode.getText().toString();

        // Login only checks that the phone has more than 6 characters, a looser test than the
        // pattern used when requesting a code. The auth code must be exactly 4 characters, as in
        // 1234.
        if (phone.length() <= 6) {
            onEtPhoneError();
        } else if (authCode.length() != 4) {
            // The phone passed, so its old error is removed before the code error is shown.
            etLoginPhoneWrapper.setErrorEnabled(false);
            onEtAuthCodeError();
        } else {
            clearEtError();
            loginPresenter.login(phone, authCode);
        }
    }


    @OnClick(R.id.btn_login_get_auth_code)
    void getAuthCode() {
        String phone = etLoginPhone.getText().toString();

        if (!phone.matches(MOBILE)) {
            onEtPhoneError();
            // The dialog is dismissed even if it is not showing; Dialog allows this.
            hideDialog();
        } else {
            loginPresenter.getAuthCode(phone);
        }
    }

    @OnClick(R.id.iv_login_with_wechat)
    void loginWithWechat() {
        loginPresenter.loginWithWechat();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the presenter's requests and any running countdown when the fragment itself is
        // destroyed.
        loginPresenter.unSubscribe();
        mSubscription.unsubscribe();
    }

    @Override
    public void setBtnAuthCode(boolean enabled) {
        btnLoginGetAuthCode.setEnabled(enabled);
        // Enabled shows the primary color and disabled shows grey, so the color matches whether
        // the button can be tapped.
        btnLoginGetAuthCode.setTextColor(getResources().getColor(enabled ? R.color.colorPrimary : R.color.text_grey));
    }

    @Override
    public void showBottomLayout(boolean show) {
        if (!show) {
            llBottom.setVisibility(View.GONE);
            ivLogo.setVisibility(View.GONE);
        } else {
            llBottom.setVisibility(View.VISIBLE);
            ivLogo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoginDialog() {
        pd.setMessage("登录中");
        pd.show();
    }

    @Override
    public void hideDialog() {
        pd.dismiss();
    }

    @Override
    public void showAuthDialog() {
        pd.setMessage(getString(R.string.getting_auth_code));
        pd.show();
    }

    @Override
    public void countdownBtn() {
        // interval emits 0, 1, 2 and so on, the first after one second, and take(60) keeps 0
        // through 59, so the label reads 59 down to 0. Completion then restores the label and
        // re-enables the button. This method never disables the button itself.
        Subscription s = Observable.interval(1, TimeUnit.SECONDS)
                .take(60)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        btnLoginGetAuthCode.setText(String.valueOf(59 - aLong));
                    }

                    @Override
                    public void onError(Throwable e) {
                        setBtnAuthCode(true);
                        btnLoginGetAuthCode.setText(R.string.get_auth_code);
                    }

                    @Override
                    public void onCompleted() {
                        setBtnAuthCode(true);
                        btnLoginGetAuthCode.setText(R.string.get_auth_code);
                    }
                });
        //将Subscription添加至CompositeSubscription
        mSubscription.add(s);
    }

    @Override
    public void onNetworkError(Throwable throwable) {
        Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
        Logger.e(throwable, "onError: login error");

    }

    @Override
    public void loginSucceed() {

        // finish only schedules the Activity to close, so getActivity still returns it for the
        // toast below.
        getActivity().finish();

        Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();


    }

    //清除所有的错误
    @Override
    public void clearEtError() {
        // Turning error display off removes both the messages and the space they took up.
        etLoginPhoneWrapper.setErrorEnabled(false);
        etLoginAuthCodeWrapper.setErrorEnabled(false);

    }

    @Override
    public void onEtAuthCodeError() {
        // A non-null setError also turns error display back on, after clearEtError or the login
        // check has turned it off.
        etLoginAuthCodeWrapper.setError(getString(R.string.auth_code_error));

    }

    @Override
    public void onEtPhoneError() {
        etLoginPhoneWrapper.setError(getString(R.string.phone_error));
    }
}
