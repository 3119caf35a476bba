/*
 * Shows a paged, two-column grid of spots. The type argument picks which API endpoint is queried,
 * and the location comes either from a "latlon" argument or from the last known device location.
 * The first load is triggered by a delayed autoRefresh, which calls refreshRv for page 1. Pulling
 * to refresh reloads page 1 and replaces the items, while load-more fetches the next page and
 * appends it. Every request is kept in one CompositeSubscription: it is cleared when the view is
 * destroyed and unsubscribed when the fragment is destroyed.
 */
package fm.tingyou.ui.spot;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.orhanobut.logger.Logger;

import fm.tingyou.LocationManager;
import fm.tingyou.R;
import fm.tingyou.adapter.SpotListView;
import fm.tingyou.api.TingyouFactory;
import fm.tingyou.api.TingyouRetrofit;
import fm.tingyou.model.DataEntity;
import fm.tingyou.model.SearchParams;
import fm.tingyou.model.SpotInfo;
import fm.tingyou.ui.BaseFragment;
import fm.tingyou.ui.SpotDetailActivity;

import io.nlopez.smartadapters.SmartAdapter;
import io.nlopez.smartadapters.adapters.RecyclerMultiAdapter;
import io.nlopez.smartadapters.utils.ViewEventListener;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SpotListFragment extends BaseFragment {
    /**
     * These fields are assigned by ButterKnife.bind in initViews and set to null again by unbind
     * in onDestroyView.
     */
    @Bind(R.id.list) RecyclerView recyclerView;
    @Bind(R.id.refresh_layout) MaterialRefreshLayout refreshLayout;
    @Bind(R.id.tv_hint) TextView tvHint;

    private RecyclerMultiAdapter adapter;
    private static final String TYPE = "type";
    /**
     * This comes from the "type" argument and stays 0 when there are no arguments, which selects
     * spaceSearch.
     */
    private int mType;
    /**
     * The page last requested. A refresh sets it to 1, loadMore increments it, and a failed later
     * page rolls it back. onChangeItems reads it to decide whether to replace or append.
     */
    private int mPage = 1;
    private boolean hasMore = true;
    private TingyouRetrofit api;
    private String latLon;

    /**
     * clear in onDestroyView leaves this composite usable for the next view. unsubscribe in
     * onDestroy makes any later add cancel immediately.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Builds the request for the given page with 10 items per page, chooses the endpoint from
     * mType, and sends the result to onChangeItems.
     */
    private void refreshRv(final int page) {
        SearchParams sp;
        if (latLon == null) {
            BDLocation l = LocationManager.with(getContext()).getLastKnownLocation();
            if (l==null) {
                // No location yet: start locating and retry shortly
                LocationManager.with(getContext()).start();
                setupBus();
                refreshLayout.finishRefresh();
                return;
            }else {
                sp = new SearchParams.Builder()
                        .location(l)
                        .page(page)
                        .perPage(10)
                        .build();
            }
        }else{
            sp = new SearchParams.Builder()
                    .location(latLon)
                    .page(page)
                    .perPage(10)
                    .build();
        }

        Observable<SpotInfo> observable;
        // 1 maps to getLast, 2 to discovery, 3 to strategy and 0 to spaceSearch. Any other value
        // except -1 goes to baikeSearch.
        switch (mType){
            case 1:
                observable = api.getLast(sp);
                break;
            case 2:
                observable = api.discovery(sp);
                break;
            case 3:
                observable = api.strategy(sp);
                break;
            case 0:
                observable = api.spaceSearch(sp);
                break;
            case -1:
                // For -1 no request is made: a single blank SpotInfo goes through the same success
                // path.
                observable = Observable.just(new SpotInfo());
                break;
            default:
                observable = api.baikeSearch(sp,1);
                break;
        }

        Subscription subscription = observable
                .subscribe(new Action1<SpotInfo>() {
                    @Override
                    public void call(SpotInfo data) {
                        // A non-positive last_page leaves hasMore and the load-more switch as they
                        // were. For example, with last_page 3, page 2 keeps hasMore true, and page
                        // 3 sets it false and turns load-more off.
                        if (data.getLast_page() > 0){
                            hasMore = mPage < data.getLast_page();
                            refreshLayout.setLoadMore(hasMore);
                        }
                        onChangeItems(data.getData());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        SpotListFragment.this.onNetworkError(throwable);
                        refreshLayout.finishRefresh();
                        // A failed later page ends the load-more indicator and is asked for again.
                        if (page > 1) {
                            // For example, if page 3 fails, mPage drops to 2, and the next
                            // loadMore's ++mPage asks for 3 again.
                            mPage = page - 1;
                            refreshLayout.finishRefreshLoadMore();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    public static SpotListFragment newInstance(int type) {
        SpotListFragment fragment = new SpotListFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The "latlon" string is used as the search location in place of the device's last known
     * location.
     */
    public static SpotListFragment newInstance(int type,String latLon) {
        SpotListFragment fragment = new SpotListFragment();
        Bundle args = new Bundle();
        args.putString("latlon",latLon);
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = TingyouFactory.getInstance();
        if (getArguments() != null) {
            mType = getArguments().getInt(TYPE);
            latLon = getArguments().getString("latlon");
        }
    }

    private void setupBus(){
        // Fires autoRefresh once, on the main thread. It is kept in subscriptions so onDestroyView
        // cancels it if it is still pending.
        Subscription subscription = Observable.just(1)
                .delay(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer event) {
                        refreshLayout.autoRefresh();
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spot_list, container, false);
        ButterKnife.bind(this, view);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // The assignment resets mPage to 1 and also passes 1 as the page. This keeps
                // onChangeItems on its replace branch.
                refreshRv(mPage = 1);
            }

            @Override
            public void onRefreshLoadMore( MaterialRefreshLayout materialRefreshLayout) {
                loadMore();
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        // Each DataEntity is shown with SpotListView. Every view event opens the detail screen for
        // that item, whatever the eventType.
        adapter = SmartAdapter.empty()
                .map(DataEntity.class, SpotListView.class)
                .listener(new ViewEventListener() {
                    @Override
                    public void onViewEvent(int eventType, Object item, int position,
                                            View view) {
                        SpotDetailActivity.newInstance(getActivity(),(DataEntity) item);
                    }
                })
                .into(recyclerView);
        return view;
    }

    @Override
    protected void initData() {
        // The first load goes through setupBus's delayed autoRefresh rather than a direct
        // refreshRv call, so the refresh indicator is shown while it loads.
        setupBus();
    }

    private void onNetworkError(Throwable throwable) {
        Logger.e(throwable, "get spot info error");
    }

    private void loadMore() {
        if (hasMore)
            refreshRv(++mPage);
        else {
            // With no pages left, only the load-more indicator is stopped and no request is made.
            refreshLayout.finishRefreshLoadMore();
        }
    }

    public void onChangeItems(List<DataEntity> models) {
        if (models != null) {
            // Page 1 replaces the contents and later pages append. Null models only end the
            // refresh and load-more indicators.
            if (mPage == 1) {
                // Only page 1 is filtered; appended pages are added as they arrive.
                removeSameSpot(models);
                adapter.clearItems();
                adapter.addItems(models);
                refreshLayout.finishRefresh();
            } else {
                adapter.addItems(models);
                refreshLayout.finishRefreshLoadMore();
            }
        } else {
            refreshLayout.finishRefresh();
            refreshLayout.finishRefreshLoadMore();
        }
        // The hint is checked after every response, including appended and null ones, so it shows
        // whenever the grid ends up empty.
        if (adapter.getItemCount() == 0){
            tvHint.setVisibility(View.VISIBLE);
        }else{
            tvHint.setVisibility(View.GONE);
        }
    }

    // Drops spots with the same title as the one shown by the hosting detail screen
    private void removeSameSpot(List<DataEntity> models) {
        if (getActivity() instanceof SpotDetailActivity){
            SpotDetailActivity detailActivity = (SpotDetailActivity) getActivity();
            for (int i = 0;i < models.size();i++){
                if (models.get(i).getTitle().equals(detailActivity.getSpotTitle())){
                    models.remove(i);
                    // Removing an item shifts the later ones left. For example, after removing
                    // index 1, the former index 2 is now at 1, and the decrement makes the loop
                    // check index 1 again instead of skipping that item.
                    i--;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending loads and refreshes go with the views; a new view starts its own in initData.
        subscriptions.clear();
        // Sets the bound view fields back to null so the destroyed views are not held.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Final cancellation: nothing added after this point will run.
        subscriptions.unsubscribe();
    }
}
