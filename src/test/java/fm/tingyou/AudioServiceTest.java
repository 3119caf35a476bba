/*
 * Tests AudioService by collecting everything it posts on its static bus. Each test sends command
 * intents, which TestHost delivers to the one service instance. It then lets simulated time pass
 * with TestHost.advance and checks the events and isPlaying. The one-minute length that TestHost
 * gives every url sets the expected positions and the end of playback.
 */
package fm.tingyou;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;

import fm.tingyou.model.DataEntity;
import fm.tingyou.model.PlayInfo;
import fm.tingyou.model.PlayingInfo;
import fm.tingyou.model.SpotDetail;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rx.Subscription;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    private final List<Object> events = new ArrayList<>();
    private Subscription sub;
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        app = RuntimeEnvironment.getApplication();
        // The bus is static, so the subscription must be made before any command and removed in
        // tearDown. Otherwise later tests would add to this test's list.
        sub = AudioService.bus.toObservable().subscribe(events::add);
    }

    @After
    public void tearDown() {
        sub.unsubscribe();
    }

    /**
     * Builds an intent with the action prefix, command name, progress and audio url. One lenient
     * JSON spot is parsed into both a SpotDetail and a DataEntity. The intent is then run at once,
     * and the single service instance is returned.
     */
    private AudioService send(String action, String cmd, int progress) {
        Gson g = new Gson();
        String spot = "{title:'雷峰塔',page_url:'spot/1003'}";
        app.startService(new Intent(app, AudioService.class).setAction("fm.tingyou.android." + action)
                .putExtra("CMD_NAME", cmd).putExtra("progress", progress).putExtra("AUDIO_URL", "http://h/a.mp3")
                .putExtra("SPOT_DETAIL", g.fromJson(spot, SpotDetail.class))
                .putExtra("DATA_ENTITY", g.fromJson(spot, DataEntity.class)));
        return TestHost.deliverServices();
    }

    private Object last() {
        return events.get(events.size() - 1);
    }

    /**
     * Play, seek, pause, resume and completion post PlayInfo, PlayingInfo and the codes 1, 0, -1.
     */
    @Test
    public void commandsPostOnBus() {
        AudioService s = send("ACTION_CMD", "CMD_PLAY", 0);
        // The first event is a PlayInfo carrying the spot's title.
        assertEquals("雷峰塔", ((PlayInfo) events.get(0)).getTitle());
        TestHost.advance(1500);
        assertTrue(s.isPlaying());
        assertEquals(1, events.get(1));
        PlayingInfo p = (PlayingInfo) last();
        assertEquals("spot/1003", p.getPageUrl());
        // The checks expect x to be the played seconds (1 after 1.5 s) and y to be the 60 s
        // length.
        assertEquals(1, p.getPoint().x);
        assertEquals(60, p.getPoint().y);
        send("ACTION_CMD", "CMD_SEEK_TO", 30);
        TestHost.advance(1000);
        // The double overload with delta 1 accepts 30 to 32 after seeking to 30 and waiting a
        // second.
        assertEquals(31, ((PlayingInfo) last()).getPoint().x, 1);
        send("ACTION_CMD", "CMD_PAUSE_OR_RESUME", 0);
        assertEquals(0, last());
        assertFalse(s.isPlaying());
        // Five paused seconds must post nothing new, so the last event is still 0.
        TestHost.advance(5000);
        assertEquals(0, last());
        // The index is remembered so the check looks at the first event after resume, not at later
        // progress events.
        int n = events.size();
        send("ACTION_CMD", "CMD_PAUSE_OR_RESUME", 0);
        assertEquals(1, events.get(n));
        // From about 31 s into the 60 s audio, 31 more seconds pass its end, which posts -1.
        TestHost.advance(31000);
        assertEquals(-1, last());
        assertFalse(s.isPlaying());
    }

    /**
     * Pause and seek before anything plays do nothing; the guide with no fix asks to locate.
     */
    @Test
    public void nothingToPlay() {
        send("ACTION_CMD", "CMD_PAUSE_OR_RESUME", 0);
        send("ACTION_CMD", "CMD_SEEK_TO", 10);
        // A null fix makes the guide action find no location.
        shadowOf((android.location.LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, null);
        AudioService s = send("ACTION_GUIDE", null, 0);
        TestHost.advance(2000);
        assertTrue(events.isEmpty());
        assertNull(s.getPlayInfo());
        assertEquals(app.getString(R.string.get_location), ShadowToast.getTextOfLatestToast());
    }
}
