package in.garnezo.whitelabel.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type token so a JSON array can be read back as a list of integer test ids.
 */
class TestIdListTypeToken extends TypeToken<List<Integer>> {
    final TestDashboardActivity dashboard;

    TestIdListTypeToken(TestDashboardActivity dashboard) {
        this.dashboard = dashboard;
    }
}
