package fm.tingyou.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.orhanobut.logger.Logger;

import fm.tingyou.R;
import fm.tingyou.adapter.SearchHistoryAdapter;
import fm.tingyou.adapter.SearchResultAdapter;
import fm.tingyou.model.DataEntity;
import fm.tingyou.ui.toolbar.IToolbarPresenter;
import fm.tingyou.ui.toolbar.IToolbarView;
import fm.tingyou.ui.toolbar.ToolbarPresenterImp;
import fm.tingyou.ui.widget.SearchDialogFragment;

import io.nlopez.smartadapters.SmartAdapter;
import io.nlopez.smartadapters.adapters.RecyclerMultiAdapter;
import io.nlopez.smartadapters.utils.ViewEventListener;

import java.util.List;

/**
 * Shows keyword search results and recent search history. The toolbar presenter drives it through
 * IToolbarView.
 */
public class SearchResultActivity extends BaseActivity implements IToolbarView, SearchDialogFragment.SearchListener {

    @Bind(R.id.tv_main_search)
    EditText etMainSearch;
    @Bind(R.id.toolbar_main)
    Toolbar toolbarMain;
    @Bind(R.id.rv_search_result)
    RecyclerView rvSearchResult;
    @Bind(R.id.rl_search_history)
    MaterialRefreshLayout rlSearchHistory;
    @Bind(R.id.rv_detail_history)
    RecyclerView rvDetailHistory;
    @Bind(R.id.cv_cardview)
    CardView cvCardView;

    private IToolbarPresenter tpi;
    private RecyclerMultiAdapter adapter;
    private RecyclerMultiAdapter historyAdapter;


    /**
     * Forwards pull-to-refresh and load-more gestures to the presenter. It is kept in a field so
     * showProgress() can detach and reattach it.
     */
    private MaterialRefreshListener materialRefreshListener = new MaterialRefreshListener() {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            tpi.onRefresh();
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            tpi.onLoadMore();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        ButterKnife.bind(this);
        setSupportActionBar(toolbarMain);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        etMainSearch.setInputType(InputType.TYPE_CLASS_TEXT);
        rvSearchResult.setLayoutManager(new LinearLayoutManager(this));
        rvSearchResult.addItemDecoration(new SpaceItemDecoration());
        adapter = SmartAdapter.empty().map(DataEntity.class, SearchResultAdapter.class)
                .listener(new ViewEventListener() {
                    @Override
                    public void onViewEvent(int viewId, Object o, int position, View view) {
                        SpotDetailActivity.newInstance(SearchResultActivity.this, (DataEntity) o);
                    }
                })
                .into(rvSearchResult);
        rlSearchHistory.setMaterialRefreshListener(materialRefreshListener);
        rvDetailHistory.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = SmartAdapter.empty().map(String.class, SearchHistoryAdapter.class)
                .listener(new ViewEventListener() {
                    @Override
                    public void onViewEvent(int viewId, Object o, int position, View view) {
                        switch (viewId) {
                            case R.id.tv_search_history:
                                // Tapping a history entry searches it again and copies it into the
                                // search field.
                                tpi.search(o.toString());
                                etMainSearch.setText(o.toString());
                                break;
                            default:
                                break;
                        }
                    }
                })
                .into(rvDetailHistory);
        // The listeners above call tpi only when they fire, so it is assigned last.
        tpi = new ToolbarPresenterImp(this, this, toolbarMain);
    }

    @Override
    public void initHistoryRv(List<String> history) {
        historyAdapter.clearItems();
        // Shows at most the first five entries: 8 entries show indices 0 to 4, and 3 entries show
        // all 3.
        List<String> subList = history.subList(0, history.size() <= 5 ? history.size() : 5);
        historyAdapter.addItems(subList);
    }

    @Override
    public void onError(Throwable throwable) {
        Toast.makeText(SearchResultActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
        Logger.e(throwable, "keyword search error");
    }

    @Override
    public void addSpot(final List<DataEntity> data, boolean hasMore, final int page) {
        // Page 1 starts a new result list, so old items are cleared; later pages append.
        if (page == 1) {
            adapter.clearItems();
        }
        adapter.addItems(data);
        // Load-more stays enabled only while the presenter reports more pages.
        rlSearchHistory.setLoadMore(hasMore);
    }

    @Override
    public void showProgress() {
        // The listener is detached while autoRefresh() runs, so the indicator shown here does not
        // reach tpi.onRefresh().
        rlSearchHistory.setMaterialRefreshListener(null);
        rlSearchHistory.autoRefresh();
        rlSearchHistory.setMaterialRefreshListener(materialRefreshListener);
    }

    @Override
    public void hideProgress() {
        // Both are finished because either gesture may be the one in progress.
        rlSearchHistory.finishRefresh();
        rlSearchHistory.finishRefreshLoadMore();
    }

    @Override
    public void hideInput() {
        // Without a focused view there is no window token to hide the keyboard from.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void finish() {
        // Replaces the default exit animation with a slide-out; 0 means no animation for the
        // activity shown next.
        super.finish();
        hideInput();
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }

    /**
     * Draws a 1dp grey divider below each item, inset by text_margin on both sides.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        private Paint paint;
        int startX;

        public SpaceItemDecoration() {
            super();
            // Converts 1dp to whole pixels; the cast truncates, so a density of 1.5 gives 1 px.
            this.space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f,
                    SearchResultActivity.this.getResources().getDisplayMetrics());
            paint = new Paint();
            paint.setColor(0xffd4d4d4);
            startX = SearchResultActivity.this.getBaseContext().getResources()
                    .getDimensionPixelSize(R.dimen.text_margin);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Every item except the first gets a gap above it, and the previous item's divider
            // fills that gap.
            if (parent.getChildPosition(view) != 0) {
                outRect.top = space;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Fills the whole list background white before the dividers are drawn.
            c.drawColor(Color.WHITE);
            // For example, a width of 1080 with startX 48 draws from 48 to 1032.
            int stopX = parent.getWidth() - startX;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int top = child.getBottom();
                c.drawRect(startX, top, stopX, top + space, paint);
            }
        }
    }

    @Override
    public void showSpeechDialog() {
        // Opens a speech recognizer dialog whose plain-text result is typed into the search field.
        RecognizerDialog iat = new RecognizerDialog(this, new MainActivity.MyInitListener());
        iat.setParameter("asr_ptt", "0");
        iat.setParameter("result_type", "plain");
        iat.setParameter("domain", "poi");
        iat.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                // Partial results are appended, so speech adds to any text already typed; the
                // search runs once the last segment arrives.
                etMainSearch.getText().append(recognizerResult.getResultString());
                if (isLast) {
                    tpi.search(etMainSearch.getText().toString());
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                // Recognition errors are only logged; no search is started.
                Logger.e(
                        speechError,
                        "speech recognizer error:"
                                + speechError.getPlainDescription(true));
            }
        });
        iat.show();
    }


    @Override
    public void showHistoryDialog() {
        SearchDialogFragment.show(this, toolbarMain, etMainSearch.getText().toString());
    }

    @Override
    public void initToolbar(Toolbar tb) {
        // Centres the toolbar's ImageButtons, such as the navigation button, vertically.
        for (int i = 0; i < toolbarMain.getChildCount(); i++) {
            if (toolbarMain.getChildAt(i) instanceof ImageButton) {
                ((Toolbar.LayoutParams) toolbarMain.getChildAt(i).getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
            }
        }
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation goes through the normal Back handling and so reaches finish() with
                // its slide-out.
                onBackPressed();
            }
        });
    }

    @Override
    public void onSearch(String word) {
        etMainSearch.setText(word);
        tpi.search(word);
    }

    @Override
    public void onDismiss(String word) {
        etMainSearch.setText(word);
    }

    @Override
    public void showHistory(boolean visible) {
        // The history list and the result card are never visible together.
        rvDetailHistory.setVisibility(visible ? View.VISIBLE : View.GONE);
        cvCardView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
