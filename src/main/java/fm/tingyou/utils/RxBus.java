/*
 * Carries events from any thread to all current subscribers.
 */
package fm.tingyou.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * A small event bus: events sent from any thread reach every current subscriber, in order.
 */
public class RxBus {
    /**
     * SerializedSubject lets several threads call onNext safely. PublishSubject gives a subscriber
     * only the events sent after it subscribed.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public void send(Object event) {
        bus.onNext(event);
    }

    public Observable<Object> toObservable() {
        return bus;
    }
}
