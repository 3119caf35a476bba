/*
 * Connects the control bar view to the audio service. The constructor subscribes to the service's
 * event bus on the main thread and passes each play info or status code to the view. The other
 * methods either read the current state from the service singleton or send the service command
 * intents. The bus subscription lives in a composite that unSubscribe ends, so the owner must call
 * unSubscribe when its view goes away.
 */
package fm.tingyou.ui.controlbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import fm.tingyou.AudioService;
import fm.tingyou.model.PlayInfo;
import fm.tingyou.ui.SpotDetailActivity;
import fm.tingyou.utils.RxUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class ControlBarPresenterImp implements IControlBarPresenter {
    private IControlBarView controlBarView;
    private Context mContext;

    /**
     * Holds only the bus subscription. Ending it in unSubscribe stops events from reaching the
     * view after its widgets have been unbound.
     */
    private final CompositeSubscription subscription;

    public ControlBarPresenterImp(Context context, IControlBarView controlBarView) {
        this.mContext = context;
        this.controlBarView = controlBarView;
        subscription = RxUtils.getNewCompositeSubIfUnsubscribed(null);

        //监听来自audioService的消息
        Subscription s = AudioService.bus.toObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        // A PlayInfo updates the title and cover. An Integer switches the button:
                        // 1 (started) to the playing icon, any other code to the not-playing icon.
                        if (event instanceof PlayInfo) {
                            //接收来自audioService的PlayInfo对象
                            PlayInfo info = (PlayInfo) event;
                            controlBarView.showInfo(info.getTitle(), info.getCover());

                        } else if (event instanceof Integer) {
                            //收到状态码时显示播放状态
                            controlBarView.setPlaying((Integer) event == 1);
                        }
                    }
                }, new Action1<Throwable>() {
                    // Bus errors are swallowed. In RxJava an error still ends the subscription, so
                    // after an error the bar gets no more pushed updates until a new presenter is
                    // created.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });

        //将Subscription添加至CompositeSubscription
        subscription.add(s);
    }

    //监听播放信息,用于监听程序切换到后台后重新回到前台的状态改变
    @Override
    public void getPlayInfo() {
        // getInstance can return null when no service instance exists; in that case the bar is
        // left as it is.
        AudioService audioService = AudioService.getInstance();
        if (audioService != null) {
            if (audioService.getPlayInfo() != null) {
                PlayInfo playInfo = audioService.getPlayInfo();
                controlBarView.showInfo(playInfo.getTitle(), playInfo.getCover());
            }

            // The playing state is refreshed even when the service has no play info yet.
            controlBarView.setPlaying(audioService.isPlaying());
        }
    }


    //播放/暂停
    @Override
    public void playOrPause() {
        AudioService audioService = AudioService.getInstance();
        if (audioService != null) {
            Intent intent = new Intent(mContext, AudioService.class);
            intent.setAction("fm.tingyou.android.ACTION_CMD");

            boolean isPlaying = audioService.isPlaying();

            //播放或者暂停
            intent.putExtra("CMD_NAME", "CMD_PAUSE_OR_RESUME");
            // The icon is flipped at once from the state read just above, before the service has
            // acted on the command. Later status codes on the bus then set the icon again.
            controlBarView.setPlaying(!isPlaying);
            // The command goes to the service through an intent with an action and a CMD_NAME
            // extra, not through a direct call on the instance.
            mContext.startService(intent);
        }
    }

    @Override
    public void unSubscribe() {
        //取消监听
        subscription.unsubscribe();
    }

    @Override
    public void guide() {
        Intent intent = new Intent(mContext, AudioService.class);
        // Unlike playOrPause, this intent is sent even when no service instance exists.
        intent.setAction("fm.tingyou.android.ACTION_GUIDE");
        mContext.startService(intent);
    }

    @Override
    public void showDetail() {
        AudioService audioService = AudioService.getInstance();
        if (audioService != null) {
            // The context is cast to Activity, so this presenter must be built with an Activity;
            // ControlFragment passes getActivity().
            SpotDetailActivity.newInstance((Activity) mContext, audioService.getDataEntity());
        }
    }

}
