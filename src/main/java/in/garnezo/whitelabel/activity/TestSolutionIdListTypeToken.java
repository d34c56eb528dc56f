package in.garnezo.whitelabel.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type token for reading a stored list of integer solution ids.
 */
class TestSolutionIdListTypeToken extends TypeToken<List<Integer>> {
    final TestDashboardActivity dashboard;

    TestSolutionIdListTypeToken(TestDashboardActivity dashboard) {
        this.dashboard = dashboard;
    }
}
