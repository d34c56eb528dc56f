package app.callback;

import app.model.Question;

import org.json.JSONObject;

/**
 * Callbacks for test detail, checkout, news, cart and banner results.
 */
public interface ExamDetailListener {
    void onTestSummaryLoaded(Question test);

    void onTestSummaryUpdated(Question test);

    void onCheckoutLoaded(JSONObject order);

    void onNewsLoaded(JSONObject news);

    void onCartUpdated(JSONObject cart);

    void onBannerLoaded(JSONObject banner);
}
