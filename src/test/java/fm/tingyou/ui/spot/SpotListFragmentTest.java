/*
 * Robolectric tests of SpotListFragment: the first page and a tap into SpotDetailActivity, paging
 * and refresh, a view detached while loading, an empty answer, waiting for a location fix, and
 * distances measured from a given point. host() runs a fragment alone in a bare FragmentActivity;
 * the first test uses the list inside MainActivity instead. await() waits on the adapter's item
 * count. title() binds a fresh view holder for a position, so rows that are not on screen can be
 * read as well. Tests that stop the server start it again on the same port in finally.
 */
package fm.tingyou.ui.spot;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import fm.tingyou.R;
import fm.tingyou.TestHost;
import fm.tingyou.model.DataEntity;
import fm.tingyou.server.TingyouServer;
import fm.tingyou.ui.MainActivity;
import fm.tingyou.ui.SpotDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import rx.plugins.RxJavaHooks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpotListFragmentTest {
    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    /**
     * First tab: 10 latest spots by the fix; a tap opens the spot page with that spot.
     */
    @Test
    public void firstTabOpensSpot() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.list);
        await(rv, 10);
        // title() gives "title distance" in one string; the first row is 67 M away.
        assertEquals("西湖 67M", title(rv, 0));
        // The empty hint stays hidden once rows are shown.
        assertEquals(View.GONE, main.findViewById(R.id.tv_hint).getVisibility());
        // Taps the second row; the started intent carries that row's DataEntity under the
        // dataEntity extra.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SpotDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("断桥残雪", ((DataEntity) next.getSerializableExtra("dataEntity")).getTitle());
    }

    /**
     * The list's end loads page 2, again after a failure, then no more requests; pull to refresh
     * resets to page 1.
     */
    @Test
    public void pagingStopsAtLastPageAndRefreshResets() throws Exception {
        SpotListFragment f = host(SpotListFragment.newInstance(1));
        await(f.recyclerView, 10);
        int port = TestHost.server.getPort();
        // With the server stopped, the page-2 request fails and the fragment logs "get spot info
        // error".
        TestHost.server.stop();
        try {
            // A scroll far longer than the list reaches its end, which starts load-more.
            f.recyclerView.scrollBy(0, 100000);
            TestHost.await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("get spot info error")));
        } finally {
            TestHost.server = TingyouServer.start(port);
        }
        f.recyclerView.scrollBy(0, -500);
        // Scrolling up and then down reaches the end again, so the failed page is asked for again,
        // now with the server back. That page adds one spot, making 11 rows, the last at 3.4 KM.
        f.recyclerView.scrollBy(0, 100000);
        await(f.recyclerView, 11);
        assertEquals("龙井村 3.4KM", title(f.recyclerView, 10));
        final int[] requests = {0};
        // Counts every use of the IO scheduler. It is still zero after another scroll to the end
        // and a second of time, so no request is made once the last page is in.
        RxJavaHooks.setOnIOScheduler(s -> {
            requests[0]++;
            return s;
        });
        f.recyclerView.scrollBy(0, -500);
        f.recyclerView.scrollBy(0, 100000);
        TestHost.advance(1000);
        // Reset before the assertions, so that a failing assertion does not leave the counting
        // hook in place.
        RxJavaHooks.setOnIOScheduler(null);
        assertEquals(0, requests[0]);
        assertEquals(11, f.recyclerView.getAdapter().getItemCount());
        f.recyclerView.scrollBy(0, -100000);
        // Back at the top, a refresh brings the list back to 10 rows, page 1 only.
        f.refreshLayout.autoRefresh();
        await(f.recyclerView, 10);
    }

    /**
     * A view taken down while its refresh is pending (a tab out of reach) loads again once back.
     */
    @Test
    public void viewDownWhileLoading() throws Exception {
        SpotListFragment f = host(SpotListFragment.newInstance(1));
        // Detaching takes down the fragment's view while its first load is still waiting. A second
        // later attaching builds it again, and the list must still fill.
        f.getFragmentManager().beginTransaction().detach(f).commitNow();
        TestHost.advance(1000);
        f.getFragmentManager().beginTransaction().attach(f).commitNow();
        await(f.recyclerView, 10);
    }

    /**
     * Type -1 gives an empty answer: the hint shows.
     */
    @Test
    public void emptyHint() throws Exception {
        SpotListFragment f = host(SpotListFragment.newInstance(-1));
        TestHost.await(() -> f.tvHint.getVisibility() == View.VISIBLE);
    }

    /**
     * Without a fix nothing loads and locating retries; once a fix exists the list loads.
     */
    @Test
    public void retriesUntilFix() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(LocationManager.class);
        Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // Keeps the current GPS fix to put back later and clears it, so LocationClient.start finds
        // no GPS fix.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        SpotListFragment f = host(SpotListFragment.newInstance(1));
        // Ten steps of 300 ms, 3 s in all, leave time for the retries to run, yet the list stays
        // empty.
        for (int i = 0; i < 10; i++) {
            TestHost.advance(300);
        }
        assertEquals(0, f.recyclerView.getAdapter().getItemCount());
        // With the fix back, a later retry finds it and the list loads with no other action.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        await(f.recyclerView, 10);
    }

    /**
     * A given "lat,lon" lists nearby spots by distance from it, not from the device.
     */
    @Test
    public void nearbyGivenLatLon() throws Exception {
        // Type 0 with a "lat,lon" string: distances are measured from that point, so the spot at
        // the point itself shows 0M.
        SpotListFragment f = host(SpotListFragment.newInstance(0, "30.3180,120.1420"));
        await(f.recyclerView, 10);
        assertEquals("拱宸桥 0M", title(f.recyclerView, 0));
        assertEquals("断桥残雪 6.7KM", title(f.recyclerView, 1));
        assertEquals("岳王庙 6.9KM", title(f.recyclerView, 2));
    }

    private static SpotListFragment host(SpotListFragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views exist when host returns.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    private static void await(RecyclerView rv, int n) throws Exception {
        // An exact match on n: a list with more items never satisfies it.
        TestHost.await(() -> rv.getAdapter().getItemCount() == n);
    }

    private static String title(RecyclerView rv, int i) {
        RecyclerView.Adapter a = rv.getAdapter();
        // Creates and binds a new holder for position i instead of using the row on screen, so any
        // position can be read whether it is laid out or not.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return ((TextView) h.itemView.findViewById(R.id.tv_spot_title)).getText() + " "
                + ((TextView) h.itemView.findViewById(R.id.tv_spot_distance)).getText();
    }
}
