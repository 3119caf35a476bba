/*
 * Screen updates the login presenter can trigger: dialogs, countdown, field errors, network
 * failure and success.
 */
package fm.tingyou.ui.login;

public interface ILoginView {
    void setBtnAuthCode(boolean enabled);

    void showBottomLayout(boolean show);

    void showLoginDialog();

    void hideDialog();

    void showAuthDialog();

    void countdownBtn();

    void onNetworkError(Throwable throwable);

    void loginSucceed();

    void clearEtError();

    void onEtAuthCodeError();

    void onEtPhoneError();
}
