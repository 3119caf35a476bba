/*
 * Login actions that LoginFragment delegates to its presenter.
 */
package fm.tingyou.ui.login;

public interface ILoginPresenter {

    void getAuthCode(String phone);

    void login(String phone, String authCode);

    void unSubscribe();

    void loginWithWechat();
}
