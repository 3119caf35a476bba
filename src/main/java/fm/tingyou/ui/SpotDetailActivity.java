/*
 * Shows one spot. It reads the DataEntity passed in the launching intent, fills in the title,
 * address, distance and cover, and fetches the spot's SpotDetail over the network. When the detail
 * arrives it asks AudioService to play the audio and loads the nearby list below. Playback state
 * comes back through AudioService.bus and is handled on the main thread to update the times, seek
 * bar, spinner and play/pause icon; seeking and pausing go to the service as ACTION_CMD intents,
 * while other taps open screens or apps. Both subscriptions share one CompositeSubscription that
 * onDestroy drops, so onCreate must bind views and create it before initData and initBus run.
 */
package fm.tingyou.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import fm.tingyou.AudioService;
import fm.tingyou.LocationManager;
import fm.tingyou.R;
import fm.tingyou.api.TingyouFactory;
import fm.tingyou.api.TingyouRetrofit;
import fm.tingyou.model.DataEntity;
import fm.tingyou.model.PlayingInfo;
import fm.tingyou.model.SpotDetail;
import fm.tingyou.ui.spot.SpotListFragment;
import fm.tingyou.ui.widget.ForegroundImageView;
import fm.tingyou.ui.widget.TextActivity;
import fm.tingyou.utils.PicassoTransformation;

import java.net.URISyntaxException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class SpotDetailActivity extends BaseActivity {

    /**
     * Fields tagged with Bind are assigned by ButterKnife.bind in onCreate and are null until
     * then, so every method below that touches them must run after that call.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.iv_detail_main)
    ForegroundImageView ivDetailMain;

    @Bind(R.id.pb_detail_progress)
    SeekBar seekBar;

    @Bind(R.id.tv_detail_title)
    TextView tvDetailTitle;
    @Bind(R.id.tv_detail_subtitle)
    TextView tvDetailSubtitle;
    @Bind(R.id.tv_detail_distance)
    TextView tvDetailDistance;
    @Bind(R.id.tv_detail_current_time)
    TextView tvDetailCurrentTime;
    @Bind(R.id.tv_detail_total_time)
    TextView tvDetailTotalTime;

    @Bind(R.id.ll_control)
    LinearLayout llControl;
    @Bind(R.id.iv_pause)
    ImageView ivPause;
    @Bind(R.id.pb_detail_loading)
    ProgressBar pbLoading;

    /**
     * Shared client from TingyouFactory, used in initData to request the spot detail.
     */
    private TingyouRetrofit tingyouRetrofit;

    /**
     * Null until the detail request succeeds; the share handler, subtitle and getSpotTitle check
     * it to tell whether loading has finished.
     */
    private SpotDetail spotDetail;
    /**
     * The entity passed by newInstance and read back in initData; the click handlers below use it
     * directly, so they assume initData found it.
     */
    private DataEntity dataEntity;

    /**
     * Holds the detail request and the bus subscription so onDestroy drops them together with
     * this screen.
     */
    CompositeSubscription subscriptions;
    /**
     * Set only when the entity has a page URL. Bus events whose page URL differs are treated as
     * another spot playing, and while this is null no event matches.
     */
    private String pageUrl;


    /**
     * The entity travels as a Serializable extra under the key initData reads, and the slide-in
     * animation pairs with the slide-out set in finish.
     */
    public static void newInstance(Activity context, DataEntity dataEntity) {
        Intent intent = new Intent(context, SpotDetailActivity.class);
        intent.putExtra("dataEntity", dataEntity);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_bottom_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot_detail);
        // Must come before anything that touches the bound views, including initViews.
        ButterKnife.bind(this);
        tingyouRetrofit = TingyouFactory.getInstance();
        // Created before initData and initBus because both add their subscriptions to it.
        subscriptions = new CompositeSubscription();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The navigation icon exists because the up button was enabled just above; the filter
        // tints it white.
        toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Menu clicks go through this listener, which acts only on the share item.
        toolbar.setOnMenuItemClickListener(onMenuItemClick);

        // initViews sets up the widgets, initData fills them and starts the detail request, and
        // initBus then listens for playback updates.
        initViews();
        initData();
        initBus();
    }


    private void initViews() {
        toolbar.setTitle(R.string.title_activity_spot_detail);
        toolbar.setTitleTextAppearance(getApplicationContext(), android.R.style.TextAppearance_Medium);
        toolbar.setTitleTextColor(Color.WHITE);

        // Both time labels read 00:00 until the first playing update for this spot arrives.
        tvDetailCurrentTime.setText(String.format("%02d:%02d", 0, 0));
        tvDetailTotalTime.setText(String.format("%02d:%02d", 0, 0));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last value the user dragged to; changes made by the bus through setProgress are not
            // recorded here, so only a user's choice is sent.
            int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                if (fromUser) progress = value;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the finger is down the bus handler stops overwriting the position, so the
                // thumb does not jump back under the user.
                isTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouch = false;
                // The value sent is on the same seconds scale the bus uses to fill the bar; for
                // example, dragging to 90 sends 90, which the labels show as 01:30.
                Intent intent = new Intent(SpotDetailActivity.this, AudioService.class);
                intent.setAction("fm.tingyou.android.ACTION_CMD");
                intent.putExtra("CMD_NAME", "CMD_SEEK_TO");
                intent.putExtra("progress", progress);
                startService(intent);
            }
        });

        // Sets the icon from the service's current state, so it is correct before any bus event
        // arrives.
        syncPlayButton();
    }

    private void initData() {
        // The key matches the one newInstance writes.
        dataEntity = (DataEntity) getIntent().getExtras().getSerializable("dataEntity");
        // Without an entity or a page URL the screen keeps its placeholders, no request is made
        // and pageUrl stays null.
        if (dataEntity != null && dataEntity.getPage_url() != null) {
            pageUrl = dataEntity.getPage_url();
            tvDetailTitle.setText(dataEntity.getTitle());

            // A marquee scrolls only while the view is single-line and selected, which is why all
            // four settings are made; it repeats five times and then stops.
            tvDetailTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tvDetailTitle.setSingleLine(true);
            tvDetailTitle.setMarqueeRepeatLimit(5);
            tvDetailTitle.setSelected(true);

            // Only the last comma-separated part is shown: "A,B,C" gives "C", and an address with
            // no comma is shown whole.
            String[] address = dataEntity.getAddress().split(",");
            if (address.length > 1) {
                tvDetailSubtitle.setText(address[address.length - 1]);
            } else {
                tvDetailSubtitle.setText(dataEntity.getAddress());
            }
            String distance;
            // Up to 1000 metres shows whole metres, so 850 gives "850M" and 1000 gives "1000M";
            // above that it shows kilometres with one decimal, so 1500 gives "1.5KM".
            if (dataEntity.getDistance() <= 1000) {
                distance = String.format("%dM", dataEntity.getDistance());
            } else {
                distance = String.format("%.1fKM", dataEntity.getDistance() / 1000f);
            }
            tvDetailDistance.setText(distance);

            // The request is held in subscriptions so that leaving the screen cancels it. On
            // success the detail is stored first, because playSound and the share and subtitle
            // handlers read it from the field.
            subscriptions.add(tingyouRetrofit.getSpotDetail(dataEntity.getTitle(), dataEntity.getPage_url())
                    .subscribe(new Action1<SpotDetail>() {
                                   @Override
                                   public void call(SpotDetail spotDetail) {
                                       SpotDetailActivity.this.spotDetail = spotDetail;
                                       playSound();
                                       showNearby();
                                   }
                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // Failures are only logged, leaving spotDetail null, so share
                                    // and subtitle keep showing their not-ready toasts.
                                    onError(throwable);
                                }
                            }));

            // From API 17 the cover passes through PicassoTransformation with argument 25; older
            // versions only fit and center-crop it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Picasso.with(this)
                        .load(dataEntity.getCover())
                        .fit()
                        .centerCrop()
                        .transform(new PicassoTransformation(this, 25))
                        .into(ivDetailMain);
            } else {
                Picasso.with(this)
                        .load(dataEntity.getCover())
                        .fit()
                        .centerCrop()
                        .into(ivDetailMain);
            }
            // Draws a partly transparent black layer over the cover.
            ivDetailMain.setForeground(new ColorDrawable(0x4d000000));

        } else {
            Logger.e("null data");
        }

    }

    private void initBus() {
        // Events are moved to the main thread because the handler changes views; this subscription
        // is dropped in onDestroy along with the detail request.
        subscriptions.add(AudioService.bus.toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object object) {
                // The icon is first synced from the service. A PlayingInfo for this spot then
                // updates the times, seek bar and spinner, while one for any other page sets the
                // play icon.
                if (object instanceof PlayingInfo) {
                    syncPlayButton();
                    PlayingInfo info = (PlayingInfo) object;
                    if (pageUrl != null && pageUrl.equals(info.getPageUrl())) {
                        if (pbLoading.getVisibility() == View.VISIBLE) {
                            pbLoading.setVisibility(View.GONE);
                        }
                        // The point holds the current position and the total, both in seconds; e.g.
                        // 125 shows "02:05". Past 99 minutes the minutes field grows to three digits.
                        int current = info.getPoint().x;
                        int total = info.getPoint().y;
                        int currentMin = current / 60;
                        int currentSec = current % 60;
                        int totalMin = total / 60;
                        int totalSec = total % 60;
                        tvDetailCurrentTime.setText(String.format("%02d:%02d", currentMin, currentSec));
                        tvDetailTotalTime.setText(String.format("%02d:%02d", totalMin, totalSec));
                        // Progress is held back during a drag so the user's thumb position
                        // survives until onStopTrackingTouch sends it; the max is still updated.
                        if (!isTouch) {
                            seekBar.setProgress(current);
                        }
                        seekBar.setMax(total);
                    } else {
                        ivPause.setImageResource(R.drawable.ic_play_circle_outline_white_24dp);
                    }
                } else if (object instanceof Integer) {
                    // Codes -1, 0 and 1 each hide the spinner. -1 also resyncs the icon from the
                    // service, 1 shows the pause icon, and any other value is ignored.
                    switch ((Integer) object) {
                        case -1:
                            syncPlayButton();
                            pbLoading.setVisibility(View.GONE);
                            break;
                        case 0:
                            pbLoading.setVisibility(View.GONE);
                            break;
                        case 1:
                            pbLoading.setVisibility(View.GONE);
                            ivPause.setImageResource(R.drawable.ic_pause_circle_outline_white_24dp);
                            break;
                        default:
                            break;
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.e(throwable, "call: bus error");
            }
        }));
    }

    /**
     * Fills the lower container with a SpotListFragment built from 0 and this spot's latlon
     * string; it runs only after the detail arrives.
     */
    private void showNearby() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_content, SpotListFragment.newInstance(0, dataEntity.getLatlon()))
                .commit();
    }

    /**
     * Reads the live state from the service; if no service instance exists yet, the icon is left
     * as it is.
     */
    private void syncPlayButton() {
        AudioService instance = AudioService.getInstance();
        if (instance != null) {
            if (instance.isPlaying()) {
                ivPause.setImageResource(R.drawable.ic_pause_circle_outline_white_24dp);
            } else {
                ivPause.setImageResource(R.drawable.ic_play_circle_outline_white_24dp);
            }
        }
    }

    /**
     * Shows the icon opposite to what isPlaying reports at the time of the call; pause calls it
     * right after sending the toggle command.
     */
    private void syncPlayButton(boolean playing) {
        AudioService instance = AudioService.getInstance();
        if (instance != null) {
            if (!instance.isPlaying()) {
                ivPause.setImageResource(R.drawable.ic_pause_circle_outline_white_24dp);
            } else {
                ivPause.setImageResource(R.drawable.ic_play_circle_outline_white_24dp);
            }
        }
    }

    private void onError(Throwable throwable) {
        Logger.e(throwable, "get detail error");
    }

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, and read by the bus handler.
     */
    private boolean isTouch = false;

    /**
     * play sound
     *
     * @param audioUrl audio url
     */
    private void playSound(String audioUrl) {
        // Sends the play command with the audio URL, the detail and the entity; the only caller is
        // playSound(), which passes the detail's audio URL after checking that the detail is
        // non-null.
        final Intent intent = new Intent(SpotDetailActivity.this, AudioService.class);
        intent.setAction("fm.tingyou.android.ACTION_CMD");
        intent.putExtra("CMD_NAME", "CMD_PLAY");
        intent.putExtra("AUDIO_URL", audioUrl);
        intent.putExtra("SPOT_DETAIL", spotDetail);
        intent.putExtra("DATA_ENTITY", dataEntity);
        startService(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the share action handled by onMenuItemClick.
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_share:
                    // The share link needs the detail's source id, so until the detail has loaded
                    // a short toast is shown instead.
                    if (spotDetail == null) {
                        Toast.makeText(SpotDetailActivity.this, "还没好", Toast.LENGTH_SHORT).show();
                    } else {
                        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                                SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.WEIXIN_CIRCLE,
                                SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.SINA,
                                SHARE_MEDIA.QQ
                        };
                        // Opens the share panel limited to the five listed platforms, with the
                        // spot title as text and title, the cover as the image and a link built
                        // from the source id. The callback only logs the outcome.
                        new ShareAction(SpotDetailActivity.this)
                                .setDisplayList(displaylist)
                                .withText(dataEntity.getTitle())
                                .withTitle(dataEntity.getTitle())
                                .withMedia(new UMImage(SpotDetailActivity.this, dataEntity.getCover()))
                                .withTargetUrl(String.format("http://www.share-host.example/share?sourceid=%s", spotDetail.getSource_id()))
                                .setCallback(new UMShareListener() {
                                    String TAG = "share";

                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        Log.i(TAG, "onResult: ");
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        Log.e(TAG, "onError: ", throwable);
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {
                                        Log.i(TAG, "onCancel: ");
                                    }
                                })
                                .open();
                    }

                    break;
            }
            // Every item is reported as handled, including ids other than share.
            return true;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending detail request and stops bus events, so no handler touches this
        // activity's views after it is destroyed.
        subscriptions.unsubscribe();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation mirrors the slide-in set in newInstance.
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }

    void playSound() {
        // The spinner is shown before the command is sent, and the bus hides it when a PlayingInfo
        // for this page or a status code arrives.
        pbLoading.setVisibility(View.VISIBLE);
        if (spotDetail != null) {
            playSound(spotDetail.getAudio_url());
        }
    }

    @OnClick(R.id.iv_pause)
    void pause(View view) {
        // Toggles playback in the service; the value under AUDIO_URL is the page URL, the same
        // value pageUrl holds for matching bus events.
        final Intent intent = new Intent(SpotDetailActivity.this, AudioService.class);
        intent.setAction("fm.tingyou.android.ACTION_CMD");
        intent.putExtra("AUDIO_URL", dataEntity.getPage_url());
        intent.putExtra("CMD_NAME", "CMD_PAUSE_OR_RESUME");
        startService(intent);
        // The icon changes at once without waiting for the bus, and the next bus event resyncs it.
        syncPlayButton(false);

    }

    @OnClick(R.id.tv_detail_subtitle)
    void subtitle(View view) {
        // Image text is preferred, and the plain content is shown only when the image text is null
        // or empty; before the detail loads, a toast is shown instead.
        if (spotDetail != null) {
            if (TextUtils.isEmpty(spotDetail.getImage_text())) {
                TextActivity.launch(this, spotDetail.getContent(), dataEntity.getTitle());
            } else {
                TextActivity.launch(this, spotDetail.getImage_text(), dataEntity.getTitle());
            }
        } else {
            Toast.makeText(this, R.string.no_ready, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.tv_detail_distance)
    void daohang(View view) {
        // With no location yet, location updates are started and the user is asked to tap again;
        // nothing is opened.
        BDLocation lastKnownLocation = LocationManager.with(SpotDetailActivity.this).getLastKnownLocation();
        if (lastKnownLocation == null) {
            LocationManager.with(SpotDetailActivity.this).start();
            Toast.makeText(SpotDetailActivity.this, R.string.get_location, Toast.LENGTH_SHORT).show();
        } else {
            double slat = lastKnownLocation.getLatitude(), slon = lastKnownLocation.getLongitude();
            String sname = "我的位置";

            // latlon is expected as "lat,lon". The first URI uses it whole, while the fallback
            // needs split[0] and split[1], so "30.25,120.16" gives dlat 30.25 and dlon 120.16.
            String latlon = dataEntity.getLatlon();

            String[] split = latlon.split(",");

            String dname = dataEntity.getTitle();
            try {
                // Builds an intent URI for driving directions from the current position to the
                // spot; parseUri turns the #Intent fragment into an Intent bound to that map app's
                // package.
                StringBuilder sb = new StringBuilder("intent://map/direction?");
                sb.append("origin=")
                        .append("latlng:")
                        .append(slat)
                        .append(',')
                        .append(slon)
                        .append("|name:")
                        .append(sname)
                        .append("&destination=")
                        .append("latlng:")
                        .append(latlon)
                        .append("|name:")
                        .append(dname)
                        .append("&mode=driving")
                        .append("&src=tingyou.fm|tingyou")
                        .append("#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                Logger.d(sb.toString());
                Intent intent = Intent.parseUri(sb.toString(), 0);
                startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                try {
                    String url = "androidamap://route?sourceApplication=%s&slat=%f&slon=%f&sname=%s&dlat=%s&dlon=%s&dname=%s&dev=0&m=0&t=1";
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse(String.format(url, "fm.tingyou", slat, slon, sname, split[0], split[1], dname)));
                    intent.setPackage("com.autonavi.minimap");
                    startActivity(intent);

                } catch (Exception ee) {
                    ee.printStackTrace();
                    // 没有安装地图
                    Toast.makeText(this, R.string.map_tips, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public String getSpotTitle() {
        // Prefers the fetched detail's title and falls back to the entity's title before the
        // detail loads.
        return spotDetail != null ? spotDetail.getTitle() : dataEntity.getTitle();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
