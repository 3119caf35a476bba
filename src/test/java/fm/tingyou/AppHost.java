/*
 * Runs the app in Robolectric the way a launch would, then dumps the main screen to stdout. It
 * prepares the host through TestHost and lets the boot screen's 4 s delay pass. It then builds
 * MainActivity from the intent that BootActivity started and waits for the first tab's list to
 * fill. Finally it prints the visible texts and every list item's title and distance.
 */
package fm.tingyou;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fm.tingyou.ui.BootActivity;
import fm.tingyou.ui.MainActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host as Android starts it (mvn test -Dtest=AppHost): the server stand-in,
 * permissions and a location fix, then the launcher BootActivity; prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        TestHost.setUp();
        Activity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        // The boot screen starts the main screen after 4000 ms of simulated time.
        TestHost.advance(4000);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(boot).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.list);
        // The list fills only after server answers arrive on io threads, so polling with simulated
        // time is needed.
        TestHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        System.out.println("== 听游 main screen, server at " + System.getProperty("tingyou.server"));
        print(main.getWindow().getDecorView());
        System.out.println("== spots of the first tab:");
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every position gets its own holder and is bound by hand. Items are read whether or
            // not the list has laid them out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            System.out.println("  " + ((TextView) holder.itemView.findViewById(R.id.tv_spot_title)).getText()
                    + "  " + ((TextView) holder.itemView.findViewById(R.id.tv_spot_distance)).getText());
        }
    }

    /**
     * Walks the view tree depth-first and prints non-empty TextViews. Invisible branches are
     * skipped, and RecyclerViews are left out because start() prints their items.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof RecyclerView) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
