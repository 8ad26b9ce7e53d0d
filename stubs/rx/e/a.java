/*
 * Stand-in under the short name the settings screen uses: rxjava 1's io scheduler.
 */
package rx.e;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class a {
    public static Scheduler a() {
        return Schedulers.io();
    }
}
