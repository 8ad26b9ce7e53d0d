/*
 * Stand-in under the short name the settings screen uses: rxandroid 1's main-thread scheduler.
 */
package rx.a.b;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public class a {
    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
