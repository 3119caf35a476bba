package fm.tingyou.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import fm.tingyou.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class BootActivity extends BaseActivity {
    private Subscription subscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this setup runs before
        // super.onCreate() and setContentView().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);

        // After a 4 second delay, open MainActivity on the main thread and close this screen; on
        // error, only close it. A recreated screen waits anew, so onDestroy cancels this wait.
        subscription = Observable.just(null).delay(4, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        startActivity(new Intent(BootActivity.this, MainActivity.class));
                        BootActivity.this.finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        BootActivity.this.finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscription.unsubscribe();
    }

    /**
     * With Back doing nothing, the screen leaves only through the timed transition.
     */
    @Override
    public void onBackPressed() {
        // Back is ignored on the boot screen
    }
}
