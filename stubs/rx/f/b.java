/*
 * Stand-in under the short name the settings screen uses: hands on to rxjava 1's
 * CompositeSubscription.
 */
package rx.f;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class b {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /** add */
    public void a(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /** isUnsubscribed */
    public boolean b() {
        return subscriptions.isUnsubscribed();
    }

    /** unsubscribe */
    public void a_() {
        subscriptions.unsubscribe();
    }
}
