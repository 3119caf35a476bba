/*
 * Robolectric tests of the search dialog and the results screen. The open, send and speak helpers
 * drive the dialog found by the "search dialog" tag through real clicks, editor actions and
 * SpeechRecognizer results. The started intents, toasts, saved history and list sizes are then
 * checked against what the local server returns. The helpers run the main looper after each step,
 * because the dialog and the clicks post their work there.
 */
package fm.tingyou.ui;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import fm.tingyou.R;
import fm.tingyou.TestHost;
import fm.tingyou.server.TingyouServer;
import fm.tingyou.ui.toolbar.ToolbarPresenterImp;
import fm.tingyou.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        // MainActivity is built directly, without the boot screen.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * A word sent from the dialog opened on the main screen opens the results for it and
     * stays in the main screen's box, whose hint shows on its white before that.
     */
    @Test
    public void searchFromMain() {
        TextView box = (TextView) main.findViewById(R.id.tv_main_search);
        // Masking off alpha with 0xFFFFFF makes the check reject white at any alpha.
        assertNotEquals(Color.WHITE & 0xFFFFFF, box.getCurrentHintTextColor() & 0xFFFFFF); // white at any alpha
        send(open(main), "西湖");
        assertEquals("西湖", box.getText().toString());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("西湖", next.getStringExtra(ToolbarPresenterImp.WORD));
    }

    /**
     * Refused words, history of 5 without repeats, history tap, speech, dismiss.
     */
    @Test
    public void dialogRules() {
        // An empty word only shows a toast.
        send(open(main), "");
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        // A word with '%' is refused as an illegal character.
        send(open(main), "a%b");
        assertEquals("非法字符", ShadowToast.getTextOfLatestToast());
        // Neither refused word started a results screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Seven searches are sent, with "c" twice. History keeps the newest first, at most 5, and
        // moves a repeat to the front. After a to f it holds f e d c b, and the second "c" makes
        // it c f e d b.
        for (String w : new String[]{"a", "b", "c", "d", "e", "f", "c"}) send(open(main), w);
        // The searches above queued seven intents. Clearing them makes the next check see only the
        // history tap's intent.
        shadowOf(main).clearNextStartedActivities();
        assertEquals(Arrays.asList("c", "f", "e", "d", "b"), PreferencesUtil.getSearchHistory(main));
        RecyclerView rv = (RecyclerView) open(main).getDialog().findViewById(R.id.rv_detail_history);
        // Child 1 of c f e d b is "f".
        rv.getChildAt(1).findViewById(R.id.tv_search_history).performClick();
        idle();
        assertEquals("f", shadowOf(main).getNextStartedActivity().getStringExtra(ToolbarPresenterImp.WORD));
        EditText et = (EditText) open(main).getDialog().findViewById(R.id.et_main_search);
        // The box is emptied so that the word that gets searched is the recognized one alone.
        et.setText("");
        // The test expects a touch just inside the box's right edge to start speech input.
        speak(et, et.getRight() - 1, "雷峰塔");
        assertEquals("雷峰塔", shadowOf(main).getNextStartedActivity().getStringExtra(ToolbarPresenterImp.WORD));
        DialogFragment d = open(main);
        // icon_up closes the dialog without searching, so no activity is started.
        d.getDialog().findViewById(R.id.icon_up).performClick();
        idle();
        assertFalse(d.isAdded());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * The dialog open while the screen turns comes back on the new screen and searches there.
     */
    @Test
    public void dialogAcrossRotation() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        open(c.get());
        // recreate destroys and rebuilds the activity the way a rotation does. The dialog must be
        // found on the new instance.
        c.recreate();
        idle();
        send((DialogFragment) c.get().getFragmentManager().findFragmentByTag("search dialog"), "西湖");
        // The word goes into the new screen's box, not the old one's.
        assertEquals("西湖", ((TextView) c.get().findViewById(R.id.tv_main_search)).getText().toString());
    }

    /**
     * Results by keyword, load more, refresh, history before; the dialog searches here; error toast.
     */
    @Test
    public void results() throws Exception {
        send(open(main), "杭州");
        final SearchResultActivity s = Robolectric.buildActivity(SearchResultActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final RecyclerView rv = (RecyclerView) s.findViewById(R.id.rv_search_result);
        // A results screen opened with a word hides the history list.
        assertEquals(View.GONE, s.findViewById(R.id.rv_detail_history).getVisibility());
        // The first page of results for 杭州 has 10 items.
        TestHost.await(() -> rv.getAdapter().getItemCount() == 10);
        // Scrolling far down reaches the end of the list, which loads the next page and brings the
        // list to 12 items.
        rv.scrollBy(0, 100000);
        TestHost.await(() -> rv.getAdapter().getItemCount() == 12);
        MaterialRefreshLayout rl = (MaterialRefreshLayout) s.findViewById(R.id.rl_search_history);
        pull(rl);
        // A refresh reloads the first page, so the list goes back to 10 items rather than 22.
        TestHost.await(() -> rv.getAdapter().getItemCount() == 10);

        // Opened without a word, the results screen shows history, with the last search first.
        SearchResultActivity h = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        RecyclerView hist = (RecyclerView) h.findViewById(R.id.rv_detail_history);
        assertEquals(View.VISIBLE, hist.getVisibility());
        assertEquals("杭州", ((TextView) hist.getChildAt(0).findViewById(R.id.tv_search_history)).getText().toString());
        EditText box = (EditText) h.findViewById(R.id.tv_main_search);
        final RecyclerView hrv = (RecyclerView) h.findViewById(R.id.rv_search_result);
        // A touch one pixel inside the right edge starts speech input, and 雷峰塔 gives one result.
        speak(box, box.getWidth() - 1, "雷峰塔");
        TestHost.await(() -> hrv.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, hist.getVisibility());
        // A touch at the left side opens the search dialog on this screen, which then searches in
        // place.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle();
        send((DialogFragment) h.getFragmentManager().findFragmentByTag("search dialog"), "杭州");
        TestHost.await(() -> hrv.getAdapter().getItemCount() == 10);
        assertEquals("杭州", box.getText().toString());

        // The port is saved so that the server, which is shared by later tests, comes back at the
        // URL the app already has.
        int port = TestHost.server.getPort();
        TestHost.server.stop();
        try {
            pull(rl);
            // With the server stopped, a refresh ends in the 网络错误 toast.
            TestHost.await(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TestHost.server = TingyouServer.start(port);
        }
    }

    /**
     * Clicks the box, runs the main looper so the dialog gets shown, then looks it up by its tag.
     */
    private DialogFragment open(MainActivity a) {
        a.findViewById(R.id.tv_main_search).performClick();
        idle();
        return (DialogFragment) a.getFragmentManager().findFragmentByTag("search dialog");
    }

    private void send(DialogFragment d, String word) {
        EditText et = (EditText) d.getDialog().findViewById(R.id.et_main_search);
        et.setText(word);
        // The send editor action submits the word, the same way the keyboard's send key does.
        et.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        idle();
    }

    private void speak(View v, int x, String word) {
        // Registers a service for RecognitionService.SERVICE_INTERFACE so that the package manager
        // can resolve a recognizer.
        ResolveInfo ri = new ResolveInfo();
        ri.serviceInfo = new ServiceInfo();
        ri.serviceInfo.packageName = "speech";
        ri.serviceInfo.name = "speech.Service";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), ri);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        Bundle b = new Bundle();
        b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(word)));
        // Delivers a single recognized word to the recognizer most recently created by the touch.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(b);
        idle();
    }

    private static void pull(MaterialRefreshLayout rl) {
        // The refresh listener is private to MaterialRefreshLayout, so it is read by reflection
        // and called directly, in place of a pull gesture.
        ReflectionHelpers.<MaterialRefreshListener>getField(rl, "listener").onRefresh(rl);
    }

    private static void idle() {
        // Runs only the tasks that are already due; simulated time does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
