/*
 * Control bar actions that ControlFragment forwards to its presenter.
 */
package fm.tingyou.ui.controlbar;

public interface IControlBarPresenter {

    void unSubscribe();


    void playOrPause();

    void getPlayInfo();

    void guide();

    void showDetail();
}
