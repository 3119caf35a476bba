/*
 * Declares the callbacks a toolbar presenter receives for search-field touches, refresh, paging
 * and searching.
 */
package fm.tingyou.ui.toolbar;

import android.view.MotionEvent;
import android.view.View;

public interface IToolbarPresenter {
    boolean onEtMainTouch(View v, MotionEvent event);
    void onRefresh();
    void onLoadMore();
    void search(String content);
}
