/*
 * Callbacks the presenter uses to update the playback control bar.
 */
package fm.tingyou.ui.controlbar;

public interface IControlBarView {
    void setPlaying(boolean bePlaying);

    void showInfo(String title, String cover);
}
