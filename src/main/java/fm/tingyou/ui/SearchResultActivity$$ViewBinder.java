package fm.tingyou.ui;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.cjj.MaterialRefreshLayout;

import fm.tingyou.R;

public class SearchResultActivity$$ViewBinder<T extends SearchResultActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, naming the given field, when the layout has no view with this
        // id.
        view = finder.findRequiredView(source, R.id.tv_main_search, "field 'etMainSearch'");
        target.etMainSearch = finder.castView(view, R.id.tv_main_search, "field 'etMainSearch'");
        view = finder.findRequiredView(source, R.id.toolbar_main, "field 'toolbarMain'");
        target.toolbarMain = finder.castView(view, R.id.toolbar_main, "field 'toolbarMain'");
        view = finder.findRequiredView(source, R.id.rv_search_result, "field 'rvSearchResult'");
        target.rvSearchResult = finder.castView(view, R.id.rv_search_result, "field 'rvSearchResult'");
        view = finder.findRequiredView(source, R.id.rl_search_history, "field 'rlSearchHistory'");
        target.rlSearchHistory = finder.castView(view, R.id.rl_search_history, "field 'rlSearchHistory'");
        view = finder.findRequiredView(source, R.id.rv_detail_history, "field 'rvDetailHistory'");
        target.rvDetailHistory = finder.castView(view, R.id.rv_detail_history, "field 'rvDetailHistory'");
        view = finder.findRequiredView(source, R.id.cv_cardview, "field 'cvCardView'");
        target.cvCardView = finder.castView(view, R.id.cv_cardview, "field 'cvCardView'");
    }

    @Override
    public void unbind(T target) {
        // Clears every bound field so the activity no longer holds references to its views.
        target.etMainSearch = null;
        target.toolbarMain = null;
        target.rvSearchResult = null;
        target.rlSearchHistory = null;
        target.rvDetailHistory = null;
        target.cvCardView = null;
    }
}
