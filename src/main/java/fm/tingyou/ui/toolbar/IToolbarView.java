package fm.tingyou.ui.toolbar;

import android.support.v7.widget.Toolbar;

import fm.tingyou.model.DataEntity;

import java.util.List;

public interface IToolbarView {
    /**
     * Shows found spots; pagination tells whether they extend the list or start a new one.
     */
    void addSpot(List<DataEntity> spots, boolean pagination, int actionButtonColor);

    void onError(Throwable error);

    void showHistoryDialog();

    void hideInput();

    void showHistory(boolean b);

    void initHistoryRv(List<String> history);

    void initToolbar(Toolbar toolbar);

    void showSpeechDialog();

    void showProgress();

    void hideProgress();
}
