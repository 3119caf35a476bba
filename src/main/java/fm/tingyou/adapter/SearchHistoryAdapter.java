/*
 * Renders one search history word as a list row. The base class inflates the layout and calls
 * onViewInflated, where the text view is found and its click hooked up once. bind then only sets
 * the text each time the row is reused.
 */
package fm.tingyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fm.tingyou.R;

import io.nlopez.smartadapters.views.BindableFrameLayout;

/**
 * One search history row; a tap reports R.id.tv_search_history with the word.
 */
public class SearchHistoryAdapter extends BindableFrameLayout<String> {
    TextView tvSearchHistory;

    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_history;
    }

    @Override
    public void onViewInflated() {
        // Called from the super constructor, right after the layout is inflated.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tvSearchHistory = (TextView) findViewById(R.id.tv_search_history);
        tvSearchHistory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text view listens, so taps on the row outside it report nothing.
                notifyItemAction(R.id.tv_search_history);
            }
        });
    }

    @Override
    public void bind(String word) {
        tvSearchHistory.setText(word);
    }
}
