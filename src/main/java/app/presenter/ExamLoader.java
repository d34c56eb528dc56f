/*
 * Fetches exam data through ApiRequest and hands the results to the hosting activity. Each load
 * method builds a URL and calls getData with its own tag, and onResponse or onError picks the
 * branch by comparing that tag case-insensitively. For meta, sections, packages, section tests,
 * feed and test pages, a response with status true is stored in a field. An AsyncTask then parses
 * it on a background thread and passes the result to the activity on the UI thread. Other tags
 * pass the raw JSON straight to the activity. The activity is cast per tag to CatalogListener,
 * HomeActivity, KnowledgeHubActivity or TestAllActivity, so callers may start only the loads their
 * activity type implements.
 */
package app.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.android.volley.VolleyError;

import app.model.HomeSection;
import app.model.Catalog;
import app.model.ContactInfo;
import app.model.Lecture;
import app.model.MediaLink;
import app.callback.CatalogListener;
import app.exam.json.ExamListParser;
import app.exam.json.ExamParser;
import app.exam.json.HomeSectionParser;
import app.exam.json.NewsParser;
import app.exam.json.ProductParser;
import app.network.ApiRequest;
import app.network.ResponseListener;

import in.garnezo.whitelabel.activity.HomeActivity;
import in.garnezo.whitelabel.activity.KnowledgeHubActivity;
import in.garnezo.whitelabel.activity.TestAllActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamLoader implements ResponseListener {

    private static ArrayList<String> loadedTags;
    /**
     * Holds the same object as activity. It serves as the Context for requests, parsers and
     * package lookups.
     */
    private final Context appContext;

    /**
     * Built with this loader as its listener, so every response or error comes back through
     * onResponse or onError.
     */
    private ApiRequest requester;

    /**
     * Each field keeps the last successful response of its kind. A task reads its field when it
     * runs, not when it is created.
     */
    private JSONObject packageJson;
    private JSONObject sectionsJson;
    private JSONObject examMetaJson;
    private JSONObject sectionTestsJson;
    private JSONObject testsJson;
    private JSONObject feedJson;

    private Activity activity;

    public ExamLoader(Activity activity) {
        appContext = activity;
        this.activity = activity;
        this.requester = new ApiRequest(appContext, this);
        loadedTags = new ArrayList<>();
    }

    /**
     * Reports null straight away when there is nothing to parse, instead of starting a task. The
     * same guard shape is used by every run method below.
     */
    private void runTestAllTask() {
        if (testsJson == null) {
            ((TestAllActivity) activity).onTestsLoaded(null);
            return;
        }
        new TestAllTask().execute();
    }

    /**
     * Exceptions from parsing are caught and leave tests null, so onTestsLoaded is still called.
     * The list is delivered whatever the boolean result says, so an empty list arrives as empty,
     * not null.
     */
    private class TestAllTask extends AsyncTask<String, Void, Boolean> {

        private ArrayList<Lecture> tests;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {

            ExamListParser parser = new ExamListParser(appContext);
            try {
                parser.loadExams(testsJson);
                tests = parser.getExams();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return tests != null && tests.size() > 0;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            ((TestAllActivity) activity).onTestsLoaded(tests);
        }
    }

    private void runPackageTask() {
        if (packageJson == null) {
            ((CatalogListener) activity).onPackagesLoaded(null);
            return;
        }
        new PackageTask().execute();
    }

    /**
     * Unlike TestAllTask this has no try block, so an exception from ProductParser ends the task
     * without calling onPackagesLoaded. A successful parse delivers the list even when it is
     * empty.
     */
    private class PackageTask extends AsyncTask<String, Integer, Boolean> {

        private ArrayList<Catalog> packages;

        @Override
        protected Boolean doInBackground(String... params) {
            ProductParser parser = new ProductParser(appContext);
            parser.loadProducts(packageJson);
            this.packages = parser.getProducts();
            return packages != null && packages.size() > 0;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            ((CatalogListener) activity).onPackagesLoaded(packages);
        }
    }

    private void runSectionsTask() {
        if (sectionsJson == null) {
            ((CatalogListener) activity).onHomeSectionsLoaded(null);
            return;
        }
        new SectionsTask().execute();
    }

    private void runSectionTestsTask() {
        if (sectionTestsJson == null) {
            ((CatalogListener) activity).onSectionTestsLoaded(null);
            return;
        }
        new SectionTestsTask().execute();
    }

    /**
     * The feed path reports to KnowledgeHubActivity, not CatalogListener.
     */
    private void runFeedTask() {
        if (feedJson == null) {
            ((KnowledgeHubActivity) activity).showHubItems(null);
            return;
        }

        new FeedTask().execute();
    }

    private void runMetaTask() {
        if (examMetaJson == null) {
            ((CatalogListener) activity).onExamLoaded(null);
            return;
        }
        new MetaTask().execute();
    }

    /**
     * When lastSectionId is non-null, "&last_section_id=" plus that value is added for the next
     * batch. For example, exam "x" with last section "s9" gives a query ending
     * "exam_id=x&last_section_id=s9". The values are not URL-encoded here.
     */
    public void loadExamSections(String examId, String lastSectionId) {
        String url = "https://api.examportal.example/v1/screensection/exam?exam_id=" + examId;

        if (lastSectionId != null) {
            url = url + "&last_section_id=" + lastSectionId;
        }

        requester.getData(url, true, "load.exam.sections.volley.tag");
    }

    /**
     * The parsed result arrives through MetaTask at CatalogListener.onExamLoaded.
     */
    public void loadExamMeta(String examId) {
        String url = "https://api.examportal.example/v1/exam/id/" + examId;
        requester.getData(url, true, "load.exam.meta.volley.tag");
    }

    public void loadExamPackage(String examId) {
        String url = "https://api.examportal.example/v1/exam/id/" + examId + "/package";
        requester.getData(url, true, "load.exam.package.volley.tag");
    }

    /**
     * examId goes into the slug segment. The response is not parsed here; it goes raw to
     * HomeActivity.renderQuickPractice, or null on error.
     */
    public void loadExamSyllabus(String examId) {
        String url = "https://api.examportal.example/v1/exam/slug/" + examId + "/syllabus";
        requester.getData(url, true, "load.exam.syllabus.volley.tag");
    }


    /**
     * The path is keyed by the app's own package name. The raw JSON goes to
     * HomeActivity.showInterstitialAd, or null on error.
     */
    public void loadInAppInterstitial() {
        String url = "https://cache.appconfig.example/apps/lifecycle/" + appContext.getPackageName()+"/interstitial.json";
        requester.getData(url, true, "load.inapp.interstitial.volley.tag");
    }

    public void loadExamFeed(String examId) {
        String url = "https://api.examportal.example/v1/exam/slug/" + examId + "/feed";
        requester.getData(url, true, "load.exam.feed.volley.tag");
    }

    /**
     * Its tag differs from loadTestPage, so results reach CatalogListener.onSectionTestsLoaded
     * rather than TestAllActivity.
     */
    public void loadSectionTests(String sectionId, int limit) {
        String url = "https://api.examportal.example/v1/testcollection/id/" + sectionId + "/tests?limit=" + limit;
        requester.getData(url, true, "load.exam.section.tests.volley.tag");
    }

    /**
     * The street and the subject are joined with "--" into one path segment, and the city goes
     * into the exam parameter. Each value is URL-encoded.
     */
    public void loadSubjectSets(ContactInfo contactInfo, final String subject, String subjectId) {
        String url = "https://api.examportal.example/v1/candidate/question-set/requirement-code/" + Uri.encode(contactInfo.getStreet()) + "--" + Uri.encode(subject) + "/medium?exam=" + Uri.encode(contactInfo.getCity()) + "&subject=" + Uri.encode(subjectId);
        requester.getData(url, true, "load.exam.subject.sets");
    }

    public void loadTestPage(String sectionId, int offset) {
        // offset is sent as the page number with a fixed page size of 10. For example, offset 2
        // requests "page=2&limit=10".
        final int PAGE_SIZE = 10;
        String url = "https://api.examportal.example/v1/testcollection/id/" + sectionId + "/tests?page=" + offset + "&limit=" + PAGE_SIZE;
        requester.getData(url, true, "load.test.all.volley.tag");
    }

    /**
     * A tag with no branch is ignored. The interstitial, access-check and syllabus tags pass the
     * JSON through unchecked, even when it is null.
     */
    @Override
    public void onResponse(JSONObject json, String tag) {

        if (tag.equalsIgnoreCase("load.exam.meta.volley.tag")) {
            try {
                // A missing status, a false status or a null body all report null. A status that
                // cannot be read as a boolean throws JSONException, which is also reported as
                // null.
                if (json != null && json.has("status") && json.getBoolean("status")) {
                    examMetaJson = json;
                    runMetaTask();
                } else {
                    ((CatalogListener) activity).onExamLoaded(null);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                ((CatalogListener) activity).onExamLoaded(null);
            } catch (Exception ex) {
                ex.printStackTrace();
                ((CatalogListener) activity).onExamLoaded(null);
            }

        } else if (tag.equalsIgnoreCase("load.exam.sections.volley.tag")) {
            try {
                if (json != null && json.has("status") && json.getBoolean("status")) {
                    sectionsJson = json;
                    runSectionsTask();
                } else {
                    ((CatalogListener) activity).onHomeSectionsLoaded(null);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                ((CatalogListener) activity).onHomeSectionsLoaded(null);
            } catch (Exception ex) {
                ex.printStackTrace();
                ((CatalogListener) activity).onHomeSectionsLoaded(null);
            }


        } else if (tag.equalsIgnoreCase("load.inapp.interstitial.volley.tag")) {
          ((HomeActivity)activity).showInterstitialAd(json);
        } else if (tag.equalsIgnoreCase("load.exam.section.tests.volley.tag")) {
            // As in the meta, sections, feed and test-page branches, any exception reports null to
            // the listener.
            try {
                if (json != null && json.has("status") && json.getBoolean("status")) {
                    sectionTestsJson = json;
                    runSectionTestsTask();
                } else {
                    ((CatalogListener) activity).onSectionTestsLoaded(null);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                ((CatalogListener) activity).onSectionTestsLoaded(null);
            } catch (Exception ex) {
                ex.printStackTrace();
                ((CatalogListener) activity).onSectionTestsLoaded(null);
            }


        } else if (tag.equalsIgnoreCase("load.exam.feed.volley.tag")) {
            try {
                if (json != null && json.has("status") && json.getBoolean("status")) {
                    feedJson = json;
                    runFeedTask();
                } else {
                    ((KnowledgeHubActivity) activity).showHubItems(null);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                ((KnowledgeHubActivity) activity).showHubItems(null);
            } catch (Exception ex) {
                ex.printStackTrace();
                ((KnowledgeHubActivity) activity).showHubItems(null);
            }


        } else if(tag.equalsIgnoreCase("check.app.access.volley.tag")){
            ((HomeActivity) activity).showRunningTestDialog(json);
        } else if (tag.equalsIgnoreCase("load.exam.package.volley.tag")) {
            try {
                if (json != null && json.has("status") && json.getBoolean("status")) {
                    packageJson = json;
                    runPackageTask();
                } else {
                    ((CatalogListener) activity).onPackagesLoaded(null);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                ((CatalogListener) activity).onPackagesLoaded(null);
            } catch (Exception ex) {
                ex.printStackTrace();
                ((CatalogListener) activity).onPackagesLoaded(null);
            }

        } else if (tag.equalsIgnoreCase("load.exam.syllabus.volley.tag")) {
            ((HomeActivity) activity).renderQuickPractice(json);
        } else if (tag.equalsIgnoreCase("load.exam.subject.sets")) {
            // Only the "data" object is passed on, and it is handled on the calling thread with no
            // task. Only JSONException is caught here, so other exceptions propagate.
            try {
                if (json != null && json.has("status") && json.getBoolean("status")) {
                    ((HomeActivity) activity).renderRequiredSets(json.getJSONObject("data"));
                } else {
                    ((HomeActivity) activity).renderRequiredSets(null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ((HomeActivity) activity).renderRequiredSets(null);
            }

        } else if (tag.equalsIgnoreCase("load.test.all.volley.tag")) {
            try {
                if (json != null && json.has("status") && json.getBoolean("status")) {
                    testsJson = json;
                    runTestAllTask();
                } else {
                    ((TestAllActivity) activity).onTestsLoaded(null);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                ((TestAllActivity) activity).onTestsLoaded(null);
            } catch (Exception ex) {
                ex.printStackTrace();
                ((TestAllActivity) activity).onTestsLoaded(null);
            }
        }

    }

    @Override
    public void onError(VolleyError error, String tag) {
        // Each tag reports the same null callback that its success path uses. The access-check tag
        // has no branch, so a failed access check calls nothing.
        if (tag.equalsIgnoreCase("load.exam.meta.volley.tag")) {
            ((CatalogListener) activity).onExamLoaded(null);
        } else if (tag.equalsIgnoreCase("load.exam.sections.volley.tag")) {
            ((CatalogListener) activity).onHomeSectionsLoaded(null);

        } else if (tag.equalsIgnoreCase("load.inapp.interstitial.volley.tag")) {
            ((HomeActivity) activity).showInterstitialAd(null);

        } else if (tag.equalsIgnoreCase("load.exam.section.tests.volley.tag")) {
            ((CatalogListener) activity).onSectionTestsLoaded(null);

        } else if (tag.equalsIgnoreCase("load.exam.feed.volley.tag")) {
            ((KnowledgeHubActivity) activity).showHubItems(null);

        } else if (tag.equalsIgnoreCase("load.exam.package.volley.tag")) {
            ((CatalogListener) activity).onPackagesLoaded(null);

        } else if (tag.equalsIgnoreCase("load.exam.syllabus.volley.tag")) {
            ((HomeActivity) activity).renderQuickPractice(null);
        } else if (tag.equalsIgnoreCase("load.exam.subject.sets")) {
            ((HomeActivity) activity).renderRequiredSets(null);
        } else if (tag.equalsIgnoreCase("load.test.all.volley.tag")) {
            ((TestAllActivity) activity).onTestsLoaded(null);
        }
    }

    /**
     * No try block here. An exception from ExamListParser ends the task without calling
     * onSectionTestsLoaded.
     */
    private class SectionTestsTask extends AsyncTask<String, Integer, Boolean> {


        private ArrayList<Lecture> sectionTests;

        @Override
        protected Boolean doInBackground(String... params) {
            ExamListParser parser = new ExamListParser(appContext);
            parser.loadExams(sectionTestsJson);
            this.sectionTests = parser.getExams();
            return sectionTests != null && sectionTests.size() > 0;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            ((CatalogListener) activity).onSectionTestsLoaded(sectionTests);
        }
    }

    /**
     * Exceptions during parsing are caught and leave feed null, so showHubItems always runs once
     * the task gets to onPostExecute.
     */
    private class FeedTask extends AsyncTask<String, Void, Boolean> {

        private ArrayList<MediaLink> feed;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {

            NewsParser parser = new NewsParser(appContext);
            try {
                parser.loadNews(feedJson);
                feed = parser.getNews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return feed != null && feed.size() > 0;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            ((KnowledgeHubActivity) activity).showHubItems(feed);
        }
    }

    /**
     * Only the "data" object is parsed. A JSONException leaves meta null, so onExamLoaded receives
     * null. Other exceptions are not caught.
     */
    private class MetaTask extends AsyncTask<String, Void, Boolean> {

        private ContactInfo meta;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                meta = ExamParser.parseExam(examMetaJson.getJSONObject("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return meta != null;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            ((CatalogListener) activity).onExamLoaded(meta);
        }
    }

    private class SectionsTask extends AsyncTask<String, Void, Boolean> {

        private ArrayList<HomeSection> sections;

        @Override
        protected void onPreExecute() {
        }

        /**
         * Parsing runs without a try block, so an exception thrown here propagates out of the task
         * and no home-sections callback is made.
         */
        @Override

        protected Boolean doInBackground(String... params) {

            HomeSectionParser parser = new HomeSectionParser();
            parser.loadSections(sectionsJson);
            sections = parser.getSections();
            return sections != null && sections.size() > 0;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            ((CatalogListener) activity).onHomeSectionsLoaded(sections);
        }
    }

    /**
     * Empty implementation of the ResponseListener callback. Nothing runs here.
     */
    @Override
    public void init() {

    }

    /**
     * The version code is 0 only when the package lookup failed. In that case no request is sent
     * and no dialog callback follows. For example, package "com.x" at version 42 requests
     * ".../lifecycle/com.x/42.json". Like the other loads, this one goes through getData.
     */
    public void checkAppAccess() {
        String url;
        int versionCode = 0;
        try {
            // A failed lookup leaves versionCode at 0, which triggers the early return below.
            versionCode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (versionCode ==0){
            return;
        }
        url = "https://cache.appconfig.example/apps/lifecycle/" + appContext.getPackageName() + "/" + versionCode + ".json";
        // debuggable builds read the access file from the local server
        if (AppUtils.isDebuggable(appContext)) {
            url = "http://192.168.35.150/apps/" + versionCode + ".json";
        }
        // The response goes raw to HomeActivity.showRunningTestDialog.
        requester.getData(url, true, "check.app.access.volley.tag");
    }


}
