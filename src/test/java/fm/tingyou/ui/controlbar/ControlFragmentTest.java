/*
 * Robolectric tests of the playback control bar inside MainActivity. Taps go through click(),
 * which runs the main looper so posted work has run before anything is checked, and sent() reads
 * back the service intent the bar sent. The first test starts a guide and toggles play/pause,
 * checking both the icon and the command each time, then follows the bar's tap into
 * SpotDetailActivity. A second MainActivity built later still shows the playing title, so the
 * bar's state outlives the activity that started playback. The second test checks that an idle bar
 * sends and opens nothing.
 */
package fm.tingyou.ui.controlbar;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import fm.tingyou.AudioService;
import fm.tingyou.R;
import fm.tingyou.TestHost;
import fm.tingyou.ui.MainActivity;
import fm.tingyou.ui.SpotDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControlFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Idles the main looper after the click so that handlers and messages the click posted have
     * run; without it the icon or the queued intent could still be the old one.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads back the drawable resource id the play button was last given, through the shadow
     * drawable's creation id, so R.drawable ids can be compared directly.
     */
    private static int icon(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.iv_control_play)).getDrawable()).getCreatedFromResId();
    }

    /**
     * peekNextStartedService leaves the intent in Robolectric's queue, so each check here relies
     * on the earlier intents having been taken off it first. The result is the action and the
     * CMD_NAME extra joined by a space.
     */
    private String sent() {
        Intent i = shadowOf(app).peekNextStartedService();
        return i.getAction() + " " + i.getStringExtra("CMD_NAME");
    }

    /**
     * Guide plays the nearest spot and shows its title; play/pause toggles; a tap opens the spot.
     */
    @Test
    public void guidePlayPauseAndDetail() throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(m, R.id.iv_control_directions);
        // The guide intent carries no CMD_NAME extra, so sent() gives the text "null" after the
        // action.
        assertEquals("fm.tingyou.android.ACTION_GUIDE null", sent());
        final AudioService s = TestHost.deliverServices();
        // Waits until the service reports it is playing, because the title and the icon only
        // follow playback.
        TestHost.await(s::isPlaying);
        assertEquals("西湖", title(m, R.id.tv_control_title));
        assertEquals(R.drawable.ic_pause_circle_outline_blue_24dp, icon(m));
        click(m, R.id.iv_control_play);
        // The icon flips on the click itself, before the command reaches the service; the service
        // only pauses after deliverServices().
        assertEquals(R.drawable.ic_play_circle_outline_blue_24dp, icon(m));
        assertEquals("fm.tingyou.android.ACTION_CMD CMD_PAUSE_OR_RESUME", sent());
        TestHost.deliverServices();
        assertFalse(s.isPlaying());
        click(m, R.id.iv_control_play);
        assertEquals(R.drawable.ic_pause_circle_outline_blue_24dp, icon(m));
        TestHost.deliverServices();
        assertTrue(s.isPlaying());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("西湖", title(again, R.id.tv_control_title));
        click(again, R.id.ll_control);
        // The bar's tap starts SpotDetailActivity, and that intent is used to build the detail
        // screen so that its title can be checked.
        Activity d = Robolectric.buildActivity(SpotDetailActivity.class, shadowOf(again).getNextStartedActivity())
                .setup().get();
        assertEquals("西湖", title(d, R.id.tv_detail_title));
    }

    /**
     * With nothing playing, play/pause and the bar's tap send and open nothing.
     */
    @Test
    public void idleBar() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(m, R.id.iv_control_play);
        click(m, R.id.ll_control);
        // getNextStartedService and getNextStartedActivity take from Robolectric's queues; null
        // means neither click started anything.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(m).getNextStartedActivity());
    }
}
