/*
 * Stand-in under the short name the settings screen uses: a one-argument action, as rxjava 1's
 * Action1.
 */
package rx.b;

public interface b<T> {
    void a(T t);
}
