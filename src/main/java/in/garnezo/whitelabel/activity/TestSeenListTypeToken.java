package in.garnezo.whitelabel.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type token so a JSON array can be read back as the list of seen question numbers.
 */
class TestSeenListTypeToken extends TypeToken<List<Integer>> {
    final TestDashboardActivity dashboard;

    /**
     * Being a subclass keeps the element type Integer readable by Gson, which a raw List would
     * lose.
     */
    TestSeenListTypeToken(TestDashboardActivity dashboard) {
        this.dashboard = dashboard;
    }
}
