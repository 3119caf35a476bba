/*
 * Builds the main screen. After inflating and binding the views, it installs the toolbar, a
 * two-page banner pager and a three-page spot pager whose titles feed the tab layout. The search
 * box opens a dialog: a submitted word starts SearchResultActivity with the word as an extra, and
 * a dismissed dialog writes its text back into the box. The playback control fragment is added
 * once, and the menu opens the login screen.
 */
package fm.tingyou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.iflytek.cloud.InitListener;
import com.orhanobut.logger.Logger;

import fm.tingyou.R;
import fm.tingyou.ui.controlbar.ControlFragment;
import fm.tingyou.ui.login.LoginActivity;
import fm.tingyou.ui.spot.SpotListFragment;
import fm.tingyou.ui.toolbar.ToolbarPresenterImp;
import fm.tingyou.ui.widget.PictureFragment;
import fm.tingyou.ui.widget.SearchDialogFragment;

/**
 * Main screen: search box, banner, tabs of spot lists and the playback bar.
 */
public class MainActivity extends BaseActivity implements SearchDialogFragment.SearchListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_main_search)
    TextView tvMainSearch;
    @Bind(R.id.vp_banner)
    ViewPager vpBanner;
    @Bind(R.id.tab_layout)
    TabLayout tabLayout;
    @Bind(R.id.vp_spot)
    ViewPager vpSpot;

    /**
     * Its length is the tab count, and the tab at position i loads list type i + 1.
     */
    private static final String[] TITLES = {"最新", "发现", "攻略"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        vpBanner.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 shows banner_1 and any other position shows banner_2; with a count of
                // 2, that other position is 1.
                return PictureFragment.newInstance(position == 0 ? R.drawable.banner_1 : R.drawable.banner_2);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // FragmentPagerAdapter calls getItem only for positions whose fragment the fragment
        // manager does not already hold, so each list is built once and then kept.
        vpSpot.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Types 1 latest, 2 discovery, 3 strategy.
                return SpotListFragment.newInstance(position + 1);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // Takes the tab labels from getPageTitle and keeps tab selection and pager position in
        // step both ways.
        tabLayout.setupWithViewPager(vpSpot);

        // On recreation the fragment manager restores the control fragment itself, so it is added
        // only on a first create.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_control, ControlFragment.newInstance())
                    .commit();
        }
    }

    /**
     * Opens the search dialog over the toolbar, as SearchResultActivity.showHistoryDialog does.
     */
    @OnClick(R.id.tv_main_search)
    void showSearchDialog() {
        // Passes the current box text, so the dialog opens with it.
        SearchDialogFragment.show(this, toolbar, tvMainSearch.getText().toString());
    }

    @Override
    public void onSearch(String word) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        // ToolbarPresenterImp reads this extra and runs the search as soon as it is constructed.
        intent.putExtra(ToolbarPresenterImp.WORD, word);
        startActivity(intent);
        // Called right after startActivity so it replaces the default transition.
        overridePendingTransition(R.anim.slide_bottom_in, android.R.anim.fade_out);
    }

    @Override
    public void onDismiss(String word) {
        // Keeps whatever text the dialog held, even when nothing was searched.
        tvMainSearch.setText(word);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_login) {
            startActivity(new Intent(this, LoginActivity.class));
            return true;
        }
        // Other menu items get the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Init listener of the speech dialogs; a code other than 0 is a failed init.
     */
    public static class MyInitListener implements InitListener {
        @Override
        public void onInit(int code) {
            // 0 means success; any other code is only logged.
            if (code != 0) {
                Logger.e("speech init error: %d", code);
            }
        }
    }
}
