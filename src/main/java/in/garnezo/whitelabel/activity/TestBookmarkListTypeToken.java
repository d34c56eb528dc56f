package in.garnezo.whitelabel.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type token for reading the stored list of bookmarked question numbers.
 */
class TestBookmarkListTypeToken extends TypeToken<List<Integer>> {
    final TestDashboardActivity dashboard;

    /**
     * A subclass is needed so that getType() still sees the List<Integer> argument at runtime for
     * Gson.
     */
    TestBookmarkListTypeToken(TestDashboardActivity dashboard) {
        this.dashboard = dashboard;
    }
}
