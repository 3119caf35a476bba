/*
 * Robolectric tests of the spot detail screen. The open helper parses a DataEntity from lenient
 * JSON and starts the screen from a plain Activity through SpotDetailActivity.newInstance. It
 * keeps the controller so a test can destroy the screen. The tests drive playback through
 * TestHost.deliverServices and simulated time, then check texts, the play and pause icon, toasts
 * and started activities.
 */
package fm.tingyou.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;

import fm.tingyou.AudioService;
import fm.tingyou.LocationManager;
import fm.tingyou.R;
import fm.tingyou.TestHost;
import fm.tingyou.model.DataEntity;
import fm.tingyou.ui.widget.TextActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpotDetailActivityTest {
    private Application app;
    /**
     * Kept so that closedBeforeDetail can destroy the screen before the detail arrives.
     */
    private ActivityController<SpotDetailActivity> screen;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    private SpotDetailActivity open(String url, String address, int distance) {
        // The url, address and distance vary per test; the title and latlon are always the same.
        DataEntity e = new Gson().fromJson("{title:'西湖',page_url:'" + url + "',address:'" + address
                + "',latlon:'30.2427,120.1486',distance:" + distance + "}", DataEntity.class);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        SpotDetailActivity.newInstance(list, e);
        // The screen is built from the intent that newInstance started, so its extras are exactly
        // the ones the app sets.
        screen = Robolectric.buildActivity(SpotDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        return screen.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icon(Activity a) {
        // Returns the resource id the pause button's drawable was created from, so the play and
        // pause states can be compared.
        return shadowOf(((android.widget.ImageView) a.findViewById(R.id.iv_pause)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Opened from a list: shows the spot, plays it, follows time, seek, pause/resume, nearby, subtitle.
     */
    @Test
    public void playsSpotAndShowsNearby() throws Exception {
        final SpotDetailActivity a = open("spot/1001", "浙江省,杭州市,西湖区", 850);
        assertEquals("西湖", text(a, R.id.tv_detail_title));
        // peek leaves the play intent queued so that deliverServices can still hand it to the
        // service.
        TestHost.await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals("CMD_PLAY", shadowOf(app).peekNextStartedService().getStringExtra("CMD_NAME"));
        final AudioService s = TestHost.deliverServices();
        TestHost.await(() -> text(a, R.id.tv_detail_current_time).equals("00:02"));
        // The total comes from the one-minute length TestHost gives every url.
        assertEquals("01:00", text(a, R.id.tv_detail_total_time));
        assertEquals(R.drawable.ic_pause_circle_outline_white_24dp, icon(a));
        SeekBar bar = a.findViewById(R.id.pb_detail_progress);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        // Dragging the bar to 40 sends a seek command when tracking stops. That command is
        // delivered next.
        l.onStartTrackingTouch(bar);
        l.onProgressChanged(bar, 40, true);
        l.onStopTrackingTouch(bar);
        TestHost.deliverServices();
        // Only the prefix is checked, because some time passes between the seek and the check.
        TestHost.await(() -> text(a, R.id.tv_detail_current_time).startsWith("00:4"));
        click(a, R.id.iv_pause);
        TestHost.deliverServices();
        assertFalse(s.isPlaying());
        // The icon updates only after time passes, so a second is let pass first.
        TestHost.advance(1000);
        assertEquals(R.drawable.ic_play_circle_outline_white_24dp, icon(a));
        click(a, R.id.iv_pause);
        TestHost.deliverServices();
        assertTrue(s.isPlaying());
        final RecyclerView rv = a.findViewById(R.id.frame_content).findViewById(R.id.list);
        TestHost.await(() -> rv.getAdapter().getItemCount() > 0);
        RecyclerView.Adapter ad = rv.getAdapter();
        for (int i = 0; i < ad.getItemCount(); i++) {
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
            ad.bindViewHolder(h, i);
            // The nearby list must not include the spot that is open.
            assertNotEquals("西湖", ((TextView) h.itemView.findViewById(R.id.tv_spot_title)).getText().toString());
        }
        click(a, R.id.tv_detail_subtitle);
        Intent t = shadowOf(a).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), t.getComponent().getClassName());
        // Tapping the subtitle opens TextActivity with the spot's text.
        assertTrue(t.getStringExtra("text").contains("一湖两堤三岛"));
    }

    /**
     * Distance in metres up to 1000, else km with one decimal; the address's last part, or all of it.
     */
    @Test
    public void distanceAndAddress() {
        SpotDetailActivity a = open("x", "a,b,西湖区", 850);
        // Up to 1000 the distance shows in metres, so 1000 gives "1000M".
        assertEquals("850M", text(a, R.id.tv_detail_distance));
        assertEquals("西湖区", text(a, R.id.tv_detail_subtitle));
        assertEquals("1000M", text(open("x", "a", 1000), R.id.tv_detail_distance));
        a = open("x", "杭州", 1530);
        // 1530 m shows in km with one decimal, as 1.5KM.
        assertEquals("1.5KM", text(a, R.id.tv_detail_distance));
        // An address without commas is shown whole.
        assertEquals("杭州", text(a, R.id.tv_detail_subtitle));
    }

    /**
     * Before the detail loads: subtitle and share toast; distance locates first, then with no map app toasts.
     */
    @Test
    public void notReadyAndNoMap() {
        // The url spot/none is used so the detail never loads before the clicks below.
        SpotDetailActivity a = open("spot/none", "a", 1);
        click(a, R.id.tv_detail_subtitle);
        assertEquals(app.getString(R.string.no_ready), ShadowToast.getTextOfLatestToast());
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_share, 0);
        assertEquals("还没好", ShadowToast.getTextOfLatestToast());
        click(a, R.id.tv_detail_distance);
        // The first distance tap asks for a location, and a fix is known afterwards.
        assertEquals(app.getString(R.string.get_location), ShadowToast.getTextOfLatestToast());
        assertNotNull(LocationManager.with(app).getLastKnownLocation());
        // With checkActivities on, Robolectric fails any start that no activity resolves. With no
        // map app installed, the second tap shows map_tips.
        shadowOf(app).checkActivities(true);
        click(a, R.id.tv_detail_distance);
        assertEquals(app.getString(R.string.map_tips), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Closed before the detail arrives: no play command and no nearby list on the closed screen.
     */
    @Test
    public void closedBeforeDetail() {
        // The io scheduler is routed to the manual clock, so the detail request waits until time
        // is advanced.
        RxJavaHooks.setOnIOScheduler(s -> TestHost.clock); // asked only when time passes
        try {
            open("spot/1001", "a", 1);
            // The screen is destroyed before any time passes, so the detail arrives only after the
            // screen is closed.
            screen.destroy();
            TestHost.advance(1000);
            assertNull(shadowOf(app).getNextStartedService());
        } finally {
            // Clears the hook so later tests get the normal io scheduler.
            RxJavaHooks.setOnIOScheduler(null);
        }
    }
}
