/*
 * Stand-in under the short name the settings screen uses: a thin wrapper over rxjava 1's
 * Observable (io.reactivex:rxjava), which does the work.
 */
package rx;

import rx.functions.Action1;
import rx.functions.Func1;

public class c_2<T> {
    private final Observable<T> observable;

    private c_2(Observable<T> observable) {
        this.observable = observable;
    }

    /** Observable.just */
    public static <T> c_2<T> a(T value) {
        return new c_2<>(Observable.just(value));
    }

    /** map */
    public <R> c_2<R> b(final rx.b.d<? super T, ? extends R> func) {
        return new c_2<R>(observable.map(new Func1<T, R>() {
            @Override
            public R call(T t) {
                return func.a(t);
            }
        }));
    }

    /** filter */
    public c_2<T> a(final rx.b.d<? super T, Boolean> predicate) {
        return new c_2<>(observable.filter(new Func1<T, Boolean>() {
            @Override
            public Boolean call(T t) {
                return predicate.a(t);
            }
        }));
    }

    /** subscribeOn */
    public c_2<T> b(Scheduler scheduler) {
        return new c_2<>(observable.subscribeOn(scheduler));
    }

    /** observeOn */
    public c_2<T> a(Scheduler scheduler) {
        return new c_2<>(observable.observeOn(scheduler));
    }

    /** subscribe */
    public Subscription a(final rx.b.b<? super T> action) {
        return observable.subscribe(new Action1<T>() {
            @Override
            public void call(T t) {
                action.a(t);
            }
        });
    }
}
