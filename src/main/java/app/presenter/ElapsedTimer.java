/*
 * Measures wall-clock time since start() and splits it into hours, minutes, seconds and
 * milliseconds. While not running, every getter returns 0, because stop() only clears the running
 * flag and does not keep the elapsed time.
 */
package app.presenter;

public class ElapsedTimer {
    private long startTime = 0;
    private boolean running = false;
    private long lastElapsed = 0;

    public long getHours() {
        if (running) {
            // Total hours, not wrapped; e.g. 3,725,250 ms since start gives 1.
            return ((System.currentTimeMillis() - startTime) / 1000 / 60 / 60);
        }
        return 0;
    }

    public long getMillis() {
        if (running) {
            return ((System.currentTimeMillis() - startTime) % 1000);
        }
        return 0;
    }

    /** Whole time since start() in milliseconds, the time taken on a question page. */
    public long getElapsedMillis() {
        if (running) {
            return (System.currentTimeMillis() - startTime);
        }
        return 0;
    }

    public long getMinutes() {
        if (running) {
            return (((System.currentTimeMillis() - startTime) / 1000 / 60) % 60);
        }
        return 0;
    }

    public long getSeconds() {
        if (running) {
            return (((System.currentTimeMillis() - startTime) / 1000) % 60);
        }
        return 0;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        running = true;
    }

    public void stop() {
        running = false;
    }

    @Override
    public String toString() {
        // For 3,725,250 ms this gives "1:2:5.250"; parts are not zero-padded, and each getter
        // reads the clock separately, so the parts can come from slightly different instants.
        return getHours()+":"+getMinutes()+":"+getSeconds()+"."+getMillis();
    }

}
