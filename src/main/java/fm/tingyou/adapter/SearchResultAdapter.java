/*
 * Reuses SpotListView's view lookup, binding and click handling and swaps only the layout, which
 * must hold the same view ids.
 */
package fm.tingyou.adapter;

import android.content.Context;

import fm.tingyou.R;

/**
 * A spot as a row of the search results: the grid item's views in a row layout.
 */
public class SearchResultAdapter extends SpotListView {

    public SearchResultAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_result;
    }
}
