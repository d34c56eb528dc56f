/*
 * Converts test-result JSON into MediaStats objects, storing the result's counts, times and ids in
 * MediaStats's general setters. loadResults checks the response's "status" flag and passes its
 * "data" array to parseResults, which calls parseResult per element. The list is kept in results
 * for getResults.
 */
package app.exam.json;

import android.content.Context;

import java.util.ArrayList;

import app.model.MediaStats;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser {

	private Context context;
	/**
	 * Null until a successful loadResults; a false status or failure leaves any previous list in
	 * place.
	 */
	private ArrayList<MediaStats> results;

	public ResultParser(Context ctx) {

		this.context = ctx;
	}

	/**
	 * Stops at the first element that is not an object and returns the results collected before
	 * it.
	 */
	public static ArrayList<MediaStats> parseResults(JSONArray responseArray) {
		final ArrayList<MediaStats> results = new ArrayList<MediaStats>();
		try {
			for (int i = 0; i < responseArray.length(); i++) {
				MediaStats stats = parseResult(responseArray.getJSONObject(i));
				if (stats != null) {
					results.add(stats);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	public void loadResults(JSONObject response) {

		try {
			Boolean status = response.getBoolean("status");
			if (!status) {
				return;
			}
			JSONArray resultsArray = response.getJSONArray("data");
			results = parseResults(resultsArray);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each key is read in its own try block, so a missing key only skips that field; never returns
	 * null.
	 */
	public static MediaStats parseResult(JSONObject item) {
		final MediaStats stats = new MediaStats();
		try {
			// The score is kept as text, so 42 is stored as "42".
			stats.setAuthor(item.getString("score"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			stats.setRank(item.getInt("status"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (item.has("created_on")) {
				stats.setNote(item.getString("created_on"));

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (item.has("submit_time")) {
				stats.setTag(item.getString("submit_time"));

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (item.has("attempt_id")) {
				stats.setUrl(item.getString("attempt_id"));

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// "id" is read after "attempt_id", so when both exist "id" overwrites the url; if "id"
			// is missing the attempt id remains.
			stats.setUrl(item.getString("id"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			stats.setTitle(item.getString("test_id"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			stats.setSubtitle(item.getString("test_name"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// The correct, skipped, wrong and attempted counts are stored as minutes, seconds,
			// position and views.
			stats.setMinutes(item.getInt("correct_answer_count"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			stats.setSeconds(item.getInt("skipped_question_count"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			stats.setPosition(item.getInt("wrong_answer_count"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			stats.setViews(item.getInt("attempt_question_count"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			stats.setShares(item.getInt("total_attempts"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			stats.setTimestamp(item.getLong("total_time"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// getInt truncates a fractional accuracy, so 87.5 is stored as 87.
			stats.setScore(item.getInt("accuracy"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return stats;
	}

	public
	ArrayList<MediaStats> getResults() {

		return this.results;
	}

}
