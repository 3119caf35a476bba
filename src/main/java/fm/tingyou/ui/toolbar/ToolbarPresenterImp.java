/*
 * Drives a search screen for an IToolbarView. The constructor sets up the toolbar and history
 * list, hooks the search box and, when the intent carries a word, searches at once. search()
 * stores the keyword and loads page 1; onRefresh reloads page 1, and onLoadMore fetches the next
 * page while the server reports more. keyword, page and hasMore are the shared state, and page and
 * hasMore change only when an answer arrives.
 */
package fm.tingyou.ui.toolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;

import fm.tingyou.LocationManager;
import fm.tingyou.R;
import fm.tingyou.api.TingyouFactory;
import fm.tingyou.api.TingyouRetrofit;
import fm.tingyou.model.SearchParams;
import fm.tingyou.model.SpotInfo;
import fm.tingyou.utils.PreferencesUtil;

import rx.functions.Action1;

/**
 * Keyword search behind a toolbar search box, 10 spots a page, near the device location when one
 * is known.
 */
public class ToolbarPresenterImp implements IToolbarPresenter {
    /**
     * Intent extra: the word that opened the search screen.
     */
    public static final String WORD = "word";

    private final Context context;
    private final IToolbarView view;
    private final TingyouRetrofit api;
    private String keyword;
    /**
     * The last page delivered successfully; load-more asks for page + 1.
     */
    private int page = 1;
    private boolean hasMore;

    public ToolbarPresenterImp(Context context, IToolbarView view, Toolbar toolbar) {
        this.context = context;
        this.view = view;
        api = TingyouFactory.getInstance();
        view.initToolbar(toolbar);
        view.initHistoryRv(PreferencesUtil.getSearchHistory(context));
        view.showHistory(true);
        TextView box = (TextView) toolbar.findViewById(R.id.tv_main_search);
        box.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onEtMainTouch(v, event);
            }
        });
        // Only an Activity context has an intent to read, so with any other context the presenter
        // never searches on creation.
        String word = context instanceof Activity ? ((Activity) context).getIntent().getStringExtra(WORD) : null;
        if (!TextUtils.isEmpty(word)) {
            box.setText(word);
            search(word);
        }
    }

    @Override
    public boolean onEtMainTouch(View v, MotionEvent event) {
        // The box never takes input itself: a press on its right (mic) drawable starts speech,
        // elsewhere the search dialog opens.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Index 2 is the right drawable, in the order left, top, right, bottom.
            Drawable mic = ((TextView) v).getCompoundDrawables()[2];
            // Hit test over the drawable's width, measured from the inner right edge. Example:
            // width 600, right padding 16 and a 48-wide mic make any x >= 536 a mic press.
            if (mic != null && event.getX() >= v.getWidth() - v.getPaddingRight() - mic.getBounds().width()) {
                view.showSpeechDialog();
            } else {
                view.showHistoryDialog();
            }
        }
        // true is returned for every action, so the whole gesture is consumed and the box gets no
        // click or focus of its own.
        return true;
    }

    @Override
    public void onRefresh() {
        load(1);
    }

    @Override
    public void onLoadMore() {
        // With no more pages the request is skipped and only the indicator is closed, e.g. after
        // page 3 of 3.
        if (hasMore) {
            load(page + 1);
        } else {
            view.hideProgress();
        }
    }

    @Override
    public void search(String content) {
        keyword = content;
        view.hideInput();
        view.showHistory(false);
        view.showProgress();
        // A new keyword always starts again at page 1, whatever page the previous keyword reached.
        load(1);
    }

    private void load(final int p) {
        // Nothing searched yet: only the indicator is closed.
        if (keyword == null) {
            view.hideProgress();
            return;
        }
        SearchParams.Builder builder = new SearchParams.Builder().page(p).perPage(10);
        // Location is optional: without a fix, lat and lon stay null and are not sent.
        BDLocation l = LocationManager.with(context).getLastKnownLocation();
        if (l != null) {
            builder.location(l);
        }
        // The answer arrives on the main thread, so the view can be updated directly.
        api.search(keyword, builder.build()).subscribe(new Action1<SpotInfo>() {
            @Override
            public void call(SpotInfo spotInfo) {
                // Only a successful answer moves page forward, so after a failed load-more the
                // next one asks for the same page again.
                page = p;
                // e.g. page 2 of last_page 3 has more, page 3 has not.
                hasMore = p < spotInfo.getLast_page();
                view.addSpot(spotInfo.getData(), hasMore, p);
                view.hideProgress();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // An error leaves page and hasMore unchanged and still closes the indicator.
                view.onError(throwable);
                view.hideProgress();
            }
        });
    }
}
