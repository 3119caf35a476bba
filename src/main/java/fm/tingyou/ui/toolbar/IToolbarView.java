package fm.tingyou.ui.toolbar;

import android.support.v7.widget.Toolbar;

import fm.tingyou.model.DataEntity;

import java.util.List;

public interface IToolbarView {
    /**
     * Shows found spots; page 1 starts a new list and later pages extend it. hasMore tells
     * whether another page can be loaded.
     */
    void addSpot(List<DataEntity> spots, boolean hasMore, int page);

    void onError(Throwable error);

    void showHistoryDialog();

    void hideInput();

    void showHistory(boolean visible);

    void initHistoryRv(List<String> history);

    void initToolbar(Toolbar toolbar);

    void showSpeechDialog();

    void showProgress();

    void hideProgress();
}
