/*
 * Shared test host that every test's setUp calls first. It starts the local TingyouServer once per
 * JVM and publishes its URL. It routes RxJava's computation scheduler to a manual clock and grants
 * location and audio permissions. It sets a fixed GPS fix and makes every media url report a
 * length of one minute. advance, await and deliverServices then drive time and service starts,
 * with one AudioService controller shared across calls.
 */
package fm.tingyou;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import fm.tingyou.server.TingyouServer;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import rx.subscriptions.Subscriptions;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the start and the tests: the server stand-in, permissions, a location
 * fix near 西湖, a clock for RxJava's timers, the audio service and its media info.
 */
public final class TestHost {
    /**
     * The fix placed in the location manager before each test.
     */
    public static final double LAT = 30.2430, LON = 120.1480;
    /**
     * The server is static and stays up between tests; a test that stops it must restart it on the
     * same port.
     */
    public static TingyouServer server;
    /**
     * Timers on the computation scheduler run only when advance moves this clock.
     */
    public static final TestScheduler clock = new Clock();
    /**
     * Every delivered intent goes to this one controller, so a test sees a single service; setUp
     * destroys it between tests.
     */
    private static ServiceController<AudioService> audio;

    public static void setUp() throws Exception {
        if (server == null) {
            // Port 0 picks a free port. The resulting URL is put in the tingyou.server property.
            server = TingyouServer.start(0);
            System.setProperty("tingyou.server", "http://127.0.0.1:" + server.getPort() + "/");
        }
        // ButterKnife's click debouncing re-enables clicks from a main looper task; a test that
        // ends right after a click would leave clicks off for the next one.
        java.lang.reflect.Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // As on a device, an error that RxJava hands to the main thread's handler crashes the app.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> {
            throw new AssertionError("app crashed", e);
        });
        // The previous test's service is destroyed so its playback state does not reach this test.
        if (audio != null) {
            audio.destroy();
            audio = null;
        }
        RxJavaHooks.setOnComputationScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return clock;
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so no code path stops at a runtime permission check.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO);
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LON);
        shadowOf((android.location.LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
        // Every audio url plays for one minute.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
    }

    /**
     * Lets time pass: RxJava's timers and the main looper.
     */
    public static void advance(long millis) {
        // The Rx clock runs first and the looper second, so main-looper work posted by fired
        // timers runs in the same call.
        clock.advanceTimeBy(millis, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets time pass until the condition holds (server answers arrive on io threads).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Waits up to 200 rounds, or 20 s of simulated time. Each round also sleeps 10 ms of real
        // time so io threads can deliver.
        for (int i = 0; i < 200; i++) {
            advance(100);
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in time");
    }

    /**
     * Hands the intents that the app sent to startService to the one AudioService.
     */
    public static AudioService deliverServices() {
        Intent intent;
        // Drains every queued startService intent, in order, so commands are handled in the order
        // they were sent.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (audio == null) {
                // The service is created lazily on the first intent, and reused until setUp
                // destroys it.
                audio = Robolectric.buildService(AudioService.class).create();
            }
            // Flags 0 and start id 1 are passed for every command.
            audio.withIntent(intent).startCommand(0, 1);
        }
        // Returns null when no intent has ever reached the service.
        return audio == null ? null : audio.get();
    }

    /**
     * A TestScheduler that io threads may schedule on while the test thread advances it: its queue
     * is touched only under the clock's lock.
     */
    private static final class Clock extends TestScheduler {
        @Override
        public synchronized void advanceTimeBy(long delayTime, TimeUnit unit) {
            super.advanceTimeBy(delayTime, unit);
        }

        @Override
        public Worker createWorker() {
            final Worker worker = super.createWorker();
            return new Worker() {
                @Override
                public Subscription schedule(Action0 action) {
                    // The same monitor as the synchronized advanceTimeBy guards adding to the
                    // queue.
                    synchronized (Clock.this) {
                        return locked(worker.schedule(action));
                    }
                }

                @Override
                public Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
                    synchronized (Clock.this) {
                        return locked(worker.schedule(action, delayTime, unit));
                    }
                }

                @Override
                public long now() {
                    return worker.now();
                }

                @Override
                public void unsubscribe() {
                    worker.unsubscribe();
                }

                @Override
                public boolean isUnsubscribed() {
                    return worker.isUnsubscribed();
                }
            };
        }

        /**
         * Unsubscribing takes the action out of the queue: under the lock too.
         */
        private Subscription locked(final Subscription s) {
            // Wraps the scheduled action's subscription so that removing it from the queue also
            // happens under the clock's lock.
            return Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    synchronized (Clock.this) {
                        s.unsubscribe();
                    }
                }
            });
        }
    }
}
