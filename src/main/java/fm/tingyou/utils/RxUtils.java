/*
 * Helps reuse a CompositeSubscription across subscribe and unsubscribe cycles.
 */
package fm.tingyou.utils;

import rx.subscriptions.CompositeSubscription;

public class RxUtils {

    /**
     * A new CompositeSubscription when the given one is null or unsubscribed, else the same.
     */
    public static CompositeSubscription getNewCompositeSubIfUnsubscribed(CompositeSubscription subscription) {
        // An unsubscribed CompositeSubscription unsubscribes anything added later, so it cannot be
        // reused and must be replaced.
        if (subscription == null || subscription.isUnsubscribed()) {
            return new CompositeSubscription();
        }
        return subscription;
    }
}
