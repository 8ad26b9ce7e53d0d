/*
 * Stand-in under the short name the settings screen uses: a one-argument function, as rxjava 1's
 * Func1.
 */
package rx.b;

public interface d<T, R> {
    R a(T t);
}
