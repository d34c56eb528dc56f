/*
 * Fills one HomeSection per element of the response's "data" array, copying the section's
 * descriptive keys and handing its "item_set" array to ExamParser, ExamListParser, BannerParser or
 * SliderParser depending on the "code" value. Results go into the sections list that getSections
 * exposes. The list is appended to and never cleared, so repeated loadSections calls add to
 * earlier results.
 */
package app.exam.json;

import java.util.ArrayList;

import app.model.HomeSection;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns home-screen section JSON into HomeSection entries, choosing how "item_set" is parsed by the
 * section "code".
 */
public class HomeSectionParser {


	/**
	 * Final and never replaced; callers holding the list see later additions from loadSections.
	 */
	private final ArrayList<HomeSection> sections = new ArrayList<HomeSection>();

	public ArrayList<HomeSection> getSections(){
		return this.sections;
	}

	public void loadSections(JSONObject response) {

		try {
			Boolean status = response.getBoolean("status");
			if (!status) {
				return;
			}
			JSONArray sectionsArray = response.getJSONArray("data");

			for (int i = 0; i < sectionsArray.length(); i++) {

				final JSONObject section = sectionsArray.getJSONObject(i);

				HomeSection homeSection = new HomeSection();

				try {
					// A section without a nested "data" object keeps its extras unset but is still
					// added.
					homeSection.setExtras(section.getJSONObject("data"));

				} catch (JSONException e) {

					e.printStackTrace();
				}

				try {
					// optString returns an empty string for a missing key, so title, subtitle,
					// cover URL and slug are never null; note that "id" lands in title, "code" in
					// subtitle, "name" in coverUrl and "desc" in slug.
					homeSection.setTitle(section.optString("id"));

				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					homeSection.setSubtitle(section.optString("code"));

				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					homeSection.setCoverUrl(section.optString("name"));

				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					homeSection.setSlug(section.optString("desc"));

				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// optBoolean gives false when "view_all" is absent or not a boolean.
					homeSection.setEnabled(section.optBoolean("view_all"));

				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The has check leaves config untouched when the key is absent; if the key
					// exists but is not an object, optJSONObject yields null and config is set to
					// null.
					if(section.has("load_data")){
						homeSection.setConfig(section.optJSONObject("load_data"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Codes are compared case-insensitively and each code matches at most one branch
				// below; an unrecognised code leaves every item list unset but the section is
				// still added.
				if(section.has("item_set")){
					final String code = section.optString("code");



					try {
						if (code.equalsIgnoreCase("featured-exam-list")) {
							homeSection.setDetails(ExamParser
									.parseExams(section
											.getJSONArray("item_set")));

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						if (code.equalsIgnoreCase("featured-test-list") || code.equalsIgnoreCase("exam-test-list")
								|| code.equalsIgnoreCase("exam-paid-test-list")) {
							homeSection.setQuestions(ExamListParser
									.parseExams(section
											.getJSONArray("item_set")));

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						if (code.equalsIgnoreCase("full-banner")) {
							homeSection.setPrimaryItems(BannerParser
									.parseBanners(section
											.getJSONArray("item_set")));

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						if (code.equalsIgnoreCase("promotional-banner-gallery")) {
							homeSection.setSecondaryItems(BannerParser
									.parseBanners(section
											.getJSONArray("item_set")));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						if (code.equalsIgnoreCase("featured-banner-gallery")) {
							homeSection.setAttachments(SliderParser
									.parseSliders(section
											.getJSONArray("item_set")));

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}


				}




				// Added even when some of its fields failed to parse.
				sections.add(homeSection);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



}
