/*
 * Callback that tells a paged fragment to load its content. Both fragments here ignore the
 * position.
 */
package app.exam.sets;

public interface PageListener {

    void loadPage(int position);
}
