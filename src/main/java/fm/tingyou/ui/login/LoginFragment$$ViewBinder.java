/*
 * Binds LoginFragment's nine views and its three click handlers by resource id, and nulls those
 * fields in unbind. findRequiredView throws when an id is missing from the inflated layout, so the
 * layout and this list must stay in step. Each click goes through a debouncing listener, so rapid
 * repeat taps on login, code request or the WeChat icon within one frame fire only once.
 */
package fm.tingyou.ui.login;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.tingyou.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_login_phone, "field 'etLoginPhone'");
        target.etLoginPhone = finder.castView(view, R.id.et_login_phone, "field 'etLoginPhone'");
        view = finder.findRequiredView(source, R.id.et_login_phone_wrapper, "field 'etLoginPhoneWrapper'");
        target.etLoginPhoneWrapper = finder.castView(view, R.id.et_login_phone_wrapper, "field 'etLoginPhoneWrapper'");
        view = finder.findRequiredView(source, R.id.et_login_auth_code, "field 'etLoginAuthCode'");
        target.etLoginAuthCode = finder.castView(view, R.id.et_login_auth_code, "field 'etLoginAuthCode'");
        view = finder.findRequiredView(source, R.id.et_login_auth_code_wrapper, "field 'etLoginAuthCodeWrapper'");
        target.etLoginAuthCodeWrapper = finder.castView(view, R.id.et_login_auth_code_wrapper, "field 'etLoginAuthCodeWrapper'");
        // The login handler takes the clicked view, so the listener passes p0 through. The other
        // two handlers take no arguments.
        view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'Onclick'");
        target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Onclick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_login_with_wechat, "field 'ivLoginWithWechat' and method 'loginWithWechat'");
        target.ivLoginWithWechat = finder.castView(view, R.id.iv_login_with_wechat, "field 'ivLoginWithWechat'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginWithWechat();
            }
        });
        // The logo and bottom layout are fields only; the fragment hides and shows them as the
        // keyboard opens and closes.
        view = finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'");
        target.ivLogo = finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
        view = finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
        target.llBottom = finder.castView(view, R.id.ll_bottom, "field 'llBottom'");
        // The code request button is both a field, used by the countdown, and a click target.
        view = finder.findRequiredView(source, R.id.btn_login_get_auth_code, "field 'btnLoginGetAuthCode' and method 'getAuthCode'");
        target.btnLoginGetAuthCode = finder.castView(view, R.id.btn_login_get_auth_code, "field 'btnLoginGetAuthCode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getAuthCode();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // All nine bound fields are cleared. Listeners stay on the views, so a click that is still
        // queued could reach the handlers after this runs.
        target.etLoginPhone = null;
        target.etLoginPhoneWrapper = null;
        target.etLoginAuthCode = null;
        target.etLoginAuthCodeWrapper = null;
        target.btnLogin = null;
        target.ivLoginWithWechat = null;
        target.ivLogo = null;
        target.llBottom = null;
        target.btnLoginGetAuthCode = null;
    }
}
