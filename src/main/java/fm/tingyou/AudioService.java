/*
 * Runs audio playback of one spot at a time as a started service, driven by intents and reporting
 * through the static bus. A CMD_PLAY intent ends in play(). So does the guide action, after a
 * nearby search and a detail fetch. play() resets or creates the single MediaPlayer and prepares
 * it asynchronously, and onPrepared then marks it prepared and starts it. Pause, resume and seek
 * are honoured only while prepared, and the ticker posts progress on the main-thread handler until
 * playback stops. The static instance lets other code read the current PlayInfo, DataEntity and
 * playing state without binding to the service.
 */
package fm.tingyou;

import android.app.Service;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.orhanobut.logger.Logger;

import fm.tingyou.api.TingyouFactory;
import fm.tingyou.model.DataEntity;
import fm.tingyou.model.PlayInfo;
import fm.tingyou.model.PlayingInfo;
import fm.tingyou.model.SearchParams;
import fm.tingyou.model.SpotDetail;
import fm.tingyou.model.SpotInfo;
import fm.tingyou.utils.RxBus;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Plays a spot's audio. Posts on bus: PlayInfo when a spot is set, PlayingInfo once a second while
 * playing, and Integer 1 (started), 0 (paused), -1 (ended or failed).
 */
public class AudioService extends Service {
    /**
     * Static, so screens can subscribe without binding; the same bus stays in place while service
     * instances come and go.
     */
    public static final RxBus bus = new RxBus();
    /**
     * Set in onCreate and cleared in onDestroy, and null before the first onCreate, so callers of
     * getInstance must check for null.
     */
    private static AudioService instance;

    /**
     * Created on the first play and reused afterwards: reset for each later spot, then released
     * and nulled in onDestroy.
     */
    private MediaPlayer player;
    // True between onPrepared and the next play, error or release.
    private boolean prepared;
    /**
     * The last spot handed to play(). It is kept after playback ends, so getPlayInfo still
     * answers.
     */
    private PlayInfo playInfo;
    private DataEntity dataEntity;
    /**
     * Bound to the main looper, so the ticker runs on the main thread alongside the commands and
     * the player callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the guide requests so that onDestroy can unsubscribe any still in flight.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    // Posts the position once a second while playing.
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // isPlaying ends the chain: once paused, ended, reset or failed, the runnable simply
            // does not repost. For example, 65400 ms of 182000 ms is sent as Point(65, 182).
            if (isPlaying()) {
                bus.send(new PlayingInfo(dataEntity.getPage_url(),
                        new Point(player.getCurrentPosition() / 1000, player.getDuration() / 1000)));
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Shared failure handler of both guide requests; it only logs, so a failed search or detail
     * fetch leaves the current playback as it is.
     */
    private final Action1<Throwable> onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            Logger.e(throwable, "guide error");
        }
    };

    public static AudioService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Overwrites any previous value; onDestroy clears it only while it still points at this
        // instance.
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        // Any other action is ignored. START_NOT_STICKY keeps the system from restarting the
        // killed service just to deliver a null intent.
        if ("fm.tingyou.android.ACTION_CMD".equals(action)) {
            String cmd = intent.getStringExtra("CMD_NAME");
            if ("CMD_PLAY".equals(cmd)) {
                // A null SPOT_DETAIL is accepted, because play falls back to the entity's title.
                play(intent.getStringExtra("AUDIO_URL"), (SpotDetail) intent.getSerializableExtra("SPOT_DETAIL"),
                        (DataEntity) intent.getSerializableExtra("DATA_ENTITY"));
            } else if ("CMD_PAUSE_OR_RESUME".equals(cmd) && prepared) {
                // Reached only while prepared, so the player exists and has finished preparing.
                if (player.isPlaying()) {
                    player.pause();
                    handler.removeCallbacks(ticker);
                    // 0 tells listeners playback is paused; resuming goes through startPlaying,
                    // which sends 1 and restarts the ticker.
                    bus.send(0);
                } else {
                    startPlaying();
                }
            } else if ("CMD_SEEK_TO".equals(cmd) && prepared) {
                // progress is in seconds, like PlayingInfo; 90 becomes 90000 ms.
                player.seekTo(intent.getIntExtra("progress", 0) * 1000);
            }
        } else if ("fm.tingyou.android.ACTION_GUIDE".equals(action)) {
            guide();
        }
        return START_NOT_STICKY;
    }

    /**
     * Plays the spot nearest to the last fix; with no fix, starts locating.
     */
    private void guide() {
        LocationManager lm = LocationManager.with(this);
        // start() only asks for updates; a fix arrives later through the listener. So the reread
        // just below may still be null, and then the user only gets the toast.
        if (lm.getLastKnownLocation() == null) {
            lm.start();
        }
        BDLocation l = lm.getLastKnownLocation();
        if (l == null) {
            Toast.makeText(this, R.string.get_location, Toast.LENGTH_SHORT).show();
            return;
        }
        // One entry of the nearby list is enough: its first entry is the spot that gets played.
        SearchParams sp = new SearchParams.Builder().location(l).page(1).perPage(1).build();
        subscriptions.add(TingyouFactory.getInstance().spaceSearch(sp).subscribe(new Action1<SpotInfo>() {
            @Override
            public void call(SpotInfo spotInfo) {
                // data may be absent or empty; either way nothing new is played and the current
                // audio keeps going.
                if (spotInfo.getData() == null || spotInfo.getData().isEmpty()) {
                    Toast.makeText(AudioService.this, "附近没有景点", Toast.LENGTH_SHORT).show();
                    return;
                }
                final DataEntity entity = spotInfo.getData().get(0);
                // The nested request is held in subscriptions too. Both answers arrive on the main
                // thread, so the toast and play() run there.
                subscriptions.add(TingyouFactory.getInstance().getSpotDetail(entity.getTitle(), entity.getPage_url())
                        .subscribe(new Action1<SpotDetail>() {
                            @Override
                            public void call(SpotDetail detail) {
                                play(detail.getAudio_url(), detail, entity);
                            }
                        }, onError));
            }
        }, onError));
    }

    private void play(String url, SpotDetail detail, DataEntity entity) {
        dataEntity = entity;
        // Example: a detail without a title plays under the list entry's title.
        String title = detail != null && detail.getTitle() != null ? detail.getTitle() : entity.getTitle();
        playInfo = new PlayInfo(title, entity.getCover());
        // Posted before preparing, so listeners can show the new spot even if preparing later
        // fails.
        bus.send(playInfo);

        // Stop the ticks and drop prepared before reset, so neither the ticker nor pause/seek
        // commands touch the player while it is reset and preparing.
        handler.removeCallbacks(ticker);
        prepared = false;
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The only place prepared becomes true; playback starts as soon as the data is
                    // ready.
                    prepared = true;
                    startPlaying();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    handler.removeCallbacks(ticker);
                    // -1 for the natural end. prepared stays true, so a later pause-or-resume
                    // command starts the same audio again from the beginning.
                    bus.send(-1);
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    prepared = false;
                    handler.removeCallbacks(ticker);
                    bus.send(-1);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // onCompletion, and -1 is sent once.
                    return true;
                }
            });
        } else {
            // Back to the idle state, so a new data source can be set.
            player.reset();
        }
        try {
            // A bad url or an I/O failure throws here. The catch sends -1 and prepared stays
            // false, so pause and seek are ignored until the next play.
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            Logger.e(e, "play error");
            bus.send(-1);
        }
    }

    private void startPlaying() {
        player.start();
        bus.send(1);
        // Remove before post so only one ticker chain runs; otherwise each resume would add
        // another chain, and progress would be posted more than once a second.
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    public boolean isPlaying() {
        // prepared is checked first, so a null or unprepared player is never asked; the result is
        // false before the first play and after release.
        return prepared && player.isPlaying();
    }

    public PlayInfo getPlayInfo() {
        return playInfo;
    }

    public DataEntity getDataEntity() {
        return dataEntity;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels guide requests still in flight, so their callbacks do not run after the service
        // is gone.
        subscriptions.unsubscribe();
        handler.removeCallbacks(ticker);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        // Clears only its own reference, so an instance set by a later onCreate is kept.
        if (instance == this) {
            instance = null;
        }
    }
}
