/*
 * Callback that hands back one boxed Boolean, so a receiver must allow for null before unboxing
 * it.
 */
package app.callback;

public interface BooleanCallback {
	void onResult(Boolean valid);
}
