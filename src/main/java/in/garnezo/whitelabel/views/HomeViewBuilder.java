/*
 * Builds the home screen's section views from model objects. Each create method inflates a layout,
 * fills a header and one card per item, and attaches a listener that keeps a reference back to
 * this builder. It returns the root view, or null when there is nothing to show. The gallery-style
 * methods store their root and item container in the rootLayout and titlesLayout fields, and
 * addTestItems, addExamFeedItems and addPackageGalleryItems append to titlesLayout, so those add
 * methods need an earlier create call to have set it. The listeners call back into this builder
 * through the package-private context, markAppRated and createShareIntent.
 */
package in.garnezo.whitelabel.views;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.model.HomeSection;
import app.model.Catalog;
import app.model.ContactInfo;
import app.model.ContentItem;
import app.model.Course;
import app.model.DataEntry;
import app.model.Lecture;
import app.model.MediaLink;
import app.model.MediaStats;
import app.presenter.AppUtils;

import com.androidquery.AQuery;

import in.garnezo.rrb.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeViewBuilder {
    /**
     * Package-private so the listener classes in this package can start activities and read
     * preferences through the builder.
     */
    final Context context;
    private final LayoutInflater inflater;

    /**
     * Root and item container of the most recent gallery view; each gallery create method replaces
     * both, so later add calls append to whichever gallery was built last.
     */
    private LinearLayout rootLayout, titlesLayout;

    public HomeViewBuilder(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns null only for a null bundle; items must be non-null because its size is read
     * directly. The header text is the bundle's getCoverUrl(), and one attempt card is added per
     * MediaStats entry, in list order.
     */
    public LinearLayout createAttemptsView(HomeSection bundle, ArrayList<MediaStats> items) {
        if (bundle == null) {
            return null;
        }

        rootLayout = (LinearLayout) inflater.inflate(R.layout.test_gallery, null);
        TextView tvHeader = (TextView) rootLayout.findViewById(R.id.tvHeader);
        titlesLayout = (LinearLayout) rootLayout.findViewById(R.id.llTitles);
        tvHeader.setText(bundle.getCoverUrl());

        for (int i = 0; i < items.size(); i++) {
            MediaStats item = items.get(i);

            View titleItem = inflater.inflate(R.layout.attempt_item, null);
            CardView cv = (CardView) titleItem.findViewById(R.id.cv);
            TextView tvTitle = (MyTextView) titleItem.findViewById(R.id.tvTitle);
            TextView tvDate = (MyTextView) titleItem.findViewById(R.id.tvDate);
            TextView tvScore = (MyTextView) titleItem.findViewById(R.id.tvScore);
            TextView tvAccuracy = (MyTextView) titleItem.findViewById(R.id.tvAccuracy);
            TextView tvSelect = (MyTextView) titleItem.findViewById(R.id.tvSelectTest);

            tvTitle.setText(item.getSubtitle());
            // When the formatter returns null, the date label keeps whatever text the inflated
            // layout already has.
            String date = AppUtils.formatIstDateTime(item.getTag());
            if (date != null) {
                tvDate.setText("Date : " + date);
            }
            // The score label shows getAuthor() and the accuracy label shows getScore() followed
            // by a percent sign.
            tvScore.setText("Score : " + item.getAuthor());
            tvAccuracy.setText("Accuracy : " + item.getScore() + "%");
            tvSelect.setOnClickListener(new OpenTestResultListener(this, item));

            titlesLayout.addView(titleItem);
        }

        return rootLayout;
    }

    /**
     * A null or empty test list yields null, but the bundle and its subtitle are used without a
     * check, so both must be non-null for a non-empty list.
     */
    public LinearLayout createTestListView(HomeSection bundle, ArrayList<Lecture> testList) {
        if (testList == null || testList.size() == 0) {
            return null;
        }
        // Recommended mode needs the subtitle "exam-recommended-test-list" in any letter case; any
        // subtitle other than "exam-test-list" counts as non-mock. For example,
        // "exam-upcoming-test-list" gives recommended false and non-mock true.
        Boolean showAsRecommendedTest = bundle.getSubtitle().equalsIgnoreCase("exam-recommended-test-list");
        Boolean showAsNonMockTest = !bundle.getSubtitle().equalsIgnoreCase("exam-test-list");

        rootLayout = (LinearLayout) inflater.inflate(R.layout.test_gallery, null);
        titlesLayout = (LinearLayout) rootLayout.findViewById(R.id.llTitles);
        TextView tvHeader = (TextView) rootLayout.findViewById(R.id.tvHeader);
        TextView tvSeeMore = (TextView) rootLayout.findViewById(R.id.tv_see_more);
        tvHeader.setText(bundle.getCoverUrl());

        // These comparisons are case-sensitive, unlike those above. A single test hides "see
        // more"; three tests with subtitle "exam-test-list" show it; recommended and upcoming
        // lists always hide it.
        if (testList.size() < 2 || bundle.getSubtitle().equals("exam-recommended-test-list") || bundle.getSubtitle().equals("exam-upcoming-test-list")) {
            tvSeeMore.setVisibility(View.GONE);
        } else {
            tvSeeMore.setVisibility(View.VISIBLE);
        }
        // The collection id, exam name and collection name for "see more" come from the first test
        // only, on the basis that every test in the list shares them.
        String testCollId = testList.get(0).getCategory();
        String examName = testList.get(0).getLanguage();
        String testCollName = testList.get(0).getSummary();
        tvSeeMore.setOnClickListener(new TestCollectionClickListener(this, testCollId, examName, testCollName));

        // Must run after titlesLayout is set above, because addTestItems appends to the field
        // rather than to a passed container.
        addTestItems(testList, showAsNonMockTest, showAsRecommendedTest);
        return rootLayout;
    }

    /**
     * Uses a local rootLayout that shadows the field, so the shared gallery fields stay unchanged.
     */
    public LinearLayout createMockTestListView(HomeSection bundle, ArrayList<Course> courseList) {

        if (courseList == null || courseList.size() == 0) {
            return null;
        }
        LinearLayout rootLayout = (LinearLayout) inflater.inflate(R.layout.mock_test_list, null);
        LinearLayout llTitles = (LinearLayout) rootLayout.findViewById(R.id.llMockTests);

        addMockTestItems(bundle, llTitles, courseList);
        return rootLayout;
    }

    /**
     * Appends a marker Lecture to the caller's own list, so the promotion card always renders
     * last; passing the same list again adds a second marker and a second promotion card.
     */
    public LinearLayout createTestGalleryWithPromotion(HomeSection bundle, ArrayList<Lecture> items) {
        if (bundle == null || items == null || items.size() == 0) {
            return null;
        }
        Lecture promotion = new Lecture();
        // The end date carries the marker; the loop below recognises it by this text, compared
        // case-insensitively.
        promotion.setEndDate("garnezo_promotion");
        items.add(promotion);
        rootLayout = (LinearLayout) inflater.inflate(R.layout.test_gallery, null);
        TextView tvHeader = (TextView) rootLayout.findViewById(R.id.tvHeader);
        titlesLayout = (LinearLayout) rootLayout.findViewById(R.id.llTitles);
        String category = bundle.getCoverUrl();
        tvHeader.setText(category);
        for (int i = 0; i < items.size(); i++) {
            Lecture item = items.get(i);
            View titleItem;
            // The null check comes first because real lectures may have no end date.
            if (item.getEndDate() != null && item.getEndDate().equalsIgnoreCase("garnezo_promotion")) {
                titleItem = inflater.inflate(R.layout.garnezo_promotion_card, null);
                TextView tvSelect = (MyTextView) titleItem.findViewById(R.id.tvSelectTest);
                TextView tvMsg = (MyTextView) titleItem.findViewById(R.id.tvMessage);
                tvMsg.setText("Prepare with 1000+ questions of " + context.getResources().getString(R.string.app_short_name) + " on Examora");
                // The promotion button receives the section's header text, not an item.
                tvSelect.setOnClickListener(new TestCardClickListener(this, category));
            } else {
                titleItem = inflater.inflate(R.layout.test_item, null);
                CardView cv = (CardView) titleItem.findViewById(R.id.cv);
                TextView tvTitle = (MyTextView) titleItem.findViewById(R.id.tvTitle);
                TextView tvQusCount = (MyTextView) titleItem.findViewById(R.id.tvQuestionCount);
                TextView tvTotalMarks = (MyTextView) titleItem.findViewById(R.id.tvTotalMarks);
                TextView tvDuration = (MyTextView) titleItem.findViewById(R.id.tvDuration);
                TextView tvSelect = (MyTextView) titleItem.findViewById(R.id.tvSelectTest);
                // Marks is getDuration() (shown as the question count) times getLevel(); for
                // example 50 and 2 display "Total marks - 100".
                int marks = item.getDuration() * item.getLevel();
                tvTitle.setText(item.getDescription());
                tvQusCount.setText("Questions - " + item.getDuration());
                tvTotalMarks.setText("Total marks - " + marks);
                // The duration label uses getSortOrder() as the number of minutes.
                tvDuration.setText("Duration - " + item.getSortOrder() + " Mins");
                tvSelect.setOnClickListener(new TestClickListener(this, item));
            }
            titlesLayout.addView(titleItem);
        }
        return rootLayout;
    }

    /**
     * The bundle must be non-null; a null or empty primary-item list yields null.
     */
    public LinearLayout createBannerView(HomeSection bundle) {
        ArrayList<ContentItem> items = bundle.getPrimaryItems();
        if (items == null || items.size() == 0) {
            return null;
        }
        LinearLayout rootLayout = (LinearLayout) inflater.inflate(R.layout.full_banner, null);
        ImageView ivBanner = (ImageView) rootLayout.findViewById(R.id.ivBanner);

        // Sizes the view before any image request, so the banner reserves its height up front.
        setBannerSize(ivBanner);

        AQuery request = new AQuery(context);
        // Every iteration targets the same ivBanner, so the label URL of each item is requested
        // into that one view.
        for (int i = 0; i < items.size(); i++) {
            ContentItem item = items.get(i);
            request.id(ivBanner);
            request.image(item.getLabel(), true, true, 0, 0, null, -1);
        }

        // The click target (kind, content and extra metadata) comes from the first item only.
        final String type = items.get(0).getKind();
        final String link = items.get(0).getContent();
        final JSONObject meta =items.get(0).getExtra();
        AppUtils.trackEvent(context, "Examora Promotion Dialog Closed", "closed", "Home", 0);

        ivBanner.setOnClickListener(new PromoClickListener(this, type, link, meta));
        return rootLayout;
    }

    /**
     * Sets the banner to the default display's width in pixels and a height of width / 1.9,
     * truncated: a 1080-pixel-wide display gives 1080 / 1.9 = 568.42, so the height is 568.
     */
    private void setBannerSize(ImageView imageView) {
        // full screen width, height at a 1.9:1 aspect ratio
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = (int) (float) (width / 1.9);
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
    }

    /**
     * Delegates rendering to FeaturedImageSlider and returns null when the bundle has no
     * attachments.
     */
    public RelativeLayout createRecommendedExamsView(HomeSection bundle) {

        ArrayList<DataEntry> attachments = bundle.getAttachments();
        if (attachments == null || attachments.size() == 0) {
            return null;
        }
        FeaturedImageSlider featuredImageSlider = new FeaturedImageSlider(context);
        return featuredImageSlider.createView(bundle);
    }

    /**
     * Records a "shown" event each time the view is built, not each time it is displayed.
     */
    public LinearLayout createRateAppView() {
        AppUtils.trackEvent(context, "rate_section", "shown", "HomeActivity", 0);
        LinearLayout rootLayout = (LinearLayout) inflater.inflate(R.layout.rate_app_view, null);
        ImageView ivHappy = (ImageView) rootLayout.findViewById(R.id.iv_happy);
        ImageView ivSad = (ImageView) rootLayout.findViewById(R.id.iv_sad);
        // The happy and sad faces get different listeners; the listeners are the code that calls
        // markAppRated and related actions.
        ivHappy.setOnClickListener(new RateButtonListener(this));
        ivSad.setOnClickListener(new SadFeedbackListener(this));

        return rootLayout;
    }

    /**
     * Stores true under "KEY_WAS_RATED" in the private "erd_rating" preferences; commit writes
     * synchronously on the calling thread, and its boolean result is ignored.
     */
    final void markAppRated() {
        SharedPreferences pref = context.getSharedPreferences("erd_rating", Context.MODE_PRIVATE);
        pref.edit().putBoolean("KEY_WAS_RATED", true).commit();
    }

    /**
     * Appends one card per feed item to the current titlesLayout; createExamFeedView sets that
     * field just before calling this. Items must be non-null.
     */
    public void addExamFeedItems(ArrayList<MediaLink> items) {
        for (int i = 0; i < items.size(); i++) {
            MediaLink item = items.get(i);
            View titleItem = inflater.inflate(R.layout.exam_feed_item, null);
            FrameLayout cv = (CardView) titleItem.findViewById(R.id.cv);
            TextView tvTitle = (MyTextView) titleItem.findViewById(R.id.tvTitle);
            TextView tvDate = (MyTextView) titleItem.findViewById(R.id.tvDate);
            ImageView ivFeed = (ImageView) titleItem.findViewById(R.id.ivFeedImage);
            ProgressBar progressBar = (ProgressBar) titleItem.findViewById(R.id.progress);

            // getUrl() supplies both the visible title and, below, the share subject.
            tvTitle.setText(item.getUrl());
            long currentTime = System.currentTimeMillis();
            // The label is parsed with the pattern "EEE, dd MMM yyyy hh:mm:ss Z", and the result
            // is treated as epoch milliseconds.
            long savedTime = AppUtils.parseDateWithPattern(item.getLabel(), "EEE, dd MMM yyyy hh:mm:ss Z");

            // The age in whole seconds; an item posted 90,500 ms ago gives 90 seconds to
            // formatDuration.
            long diff = currentTime - savedTime;
            long secs = diff / 1000;
            tvDate.setText(AppUtils.formatDuration(secs) + "");
            String imageUrl = item.getCaption();
            // The URI built from getTitle() becomes the share text in createShareIntent.
            Uri contentUri = Uri.parse(item.getTitle());
            String shareUrl = item.getUrl();
            // Loads an image only when the caption is non-empty; otherwise the image view and
            // progress bar stay as inflated.
            if (imageUrl != null && !imageUrl.isEmpty()) {
                AQuery request = new AQuery(ivFeed);
                request.id(ivFeed);
                request.progress(progressBar);
                request.image(imageUrl, true, true, 0, 0, null, -1, Float.MAX_VALUE);
            }

            // Tapping anywhere on the card starts sharing this item's URI and title text.
            cv.setOnClickListener(new ShareListener(this, contentUri, shareUrl));

            titlesLayout.addView(titleItem);
        }
    }

    public LinearLayout createExamFeedView(ArrayList<MediaLink> items) {

        // Replaces the shared fields first, because addExamFeedItems appends to titlesLayout.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.exam_feed, null);
        titlesLayout = (LinearLayout) rootLayout.findViewById(R.id.llTitles);

        addExamFeedItems(items);

        return rootLayout;
    }

    /**
     * Returns null for a null item. The image URL comes from getMobile(), and the card click
     * passes the whole item to ExamSelectListener.
     */
    public LinearLayout createMultiExamView(ContactInfo item) {
        if (item == null) {
            return null;
        }

        LinearLayout rootLayout = (LinearLayout) inflater.inflate(R.layout.multi_exam_view, null);
        FrameLayout cv = (CardView) rootLayout.findViewById(R.id.cv);
        TextView tvTitle = (MyTextView) rootLayout.findViewById(R.id.tvExamName);
        ImageView ivExamImg = (ImageView) rootLayout.findViewById(R.id.ivExamImg);

        tvTitle.setText(item.getZipCode());//zipCode is title in current implementation
        AQuery request = new AQuery(context);
        request.id(ivExamImg);
        request.image(item.getMobile(), true, true, 0, 0, null, -1);

        cv.setOnClickListener(new ExamSelectListener(this, item));
        return rootLayout;
    }

    /**
     * Returns null when the bundle has no extras or no usable target_type.
     */
    public LinearLayout createSingleBannerView(HomeSection bundle) {
        JSONObject extras = bundle.getExtras();
        if (extras == null) {
            return null;
        }
        String imageUrl = extras.optString("image_url");
        String targetType = extras.optString("target_type");
        // optString gives an empty string for a missing key and the text "null" for a JSON null,
        // so both cases are rejected here.
        if (targetType == null || targetType.equalsIgnoreCase("null") || targetType.isEmpty()) {
            return null;
        }
        if (imageUrl == null) {
            return null;
        }
        // optJSONObject returns null when target_meta is absent, and the listener receives it as
        // is.
        JSONObject targetMeta = extras.optJSONObject("target_meta");
        LinearLayout rootLayout = (LinearLayout) inflater.inflate(R.layout.single_banner, null);
        ImageView ivBanner = (ImageView) rootLayout.findViewById(R.id.ivBanner);
        AQuery request = new AQuery(context);
        request.id(ivBanner);
        request.image(imageUrl, true, true, 0, 0, null, -1);
        ivBanner.setOnClickListener(new HomeItemClickListener(this, targetType, targetMeta));
        return rootLayout;
    }

    /**
     * Package-private so ShareListener can use it. It returns a plain-text send intent wrapped in
     * a PendingIntent, with shareUrl as subject and the URI as body, and does not start anything
     * itself.
     */
    final PendingIntent createShareIntent(Uri uri, String shareUrl) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareUrl);
        sendIntent.putExtra(Intent.EXTRA_TEXT, uri.toString());
        // FLAG_UPDATE_CURRENT: the shared request code must carry this item's texts, not an earlier item's.
        return PendingIntent.getActivity(context, 0, sendIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Fills the current titlesLayout with purchasable package cards; each card's click passes its
     * Catalog to PackageGalleryClickListener.
     */
    private void addPackageGalleryItems(ArrayList<Catalog> packageList) {
        for (int i = 0; i < packageList.size(); i++) {
            Catalog packageItem = packageList.get(i);
            View titleItem = inflater.inflate(R.layout.package_gallery_item, null);
            CardView cv = (CardView) titleItem.findViewById(R.id.cv);
            TextView tvTitle = (MyTextView) titleItem.findViewById(R.id.tvTitle);
            TextView tvQusCount = (MyTextView) titleItem.findViewById(R.id.tvQuestionCount);
            TextView tvTotalMarks = (MyTextView) titleItem.findViewById(R.id.tvTotalMarks);
            TextView tvDuration = (MyTextView) titleItem.findViewById(R.id.tvDuration);
            RelativeLayout rlNetBuy = (RelativeLayout) titleItem.findViewById(R.id.rlSelect);
            TextView tvSelect = (MyTextView) titleItem.findViewById(R.id.tvSelectTest);
            TextView tvMRPAmount = (MyTextView) titleItem.findViewById(R.id.tvAmount);
            TextView tvNetAmount = (MyTextView) titleItem.findViewById(R.id.tvNetAmount);
            String config = packageItem.getAuthor();
            try {
                // getAuthor() must be a JSON array of at least three strings. For example ["100
                // Qs","200 Marks","120 Mins"] fills all three labels, while ["a","b"] sets two of
                // them and then throws at index 2, and the catch hides all three.
                JSONArray jsonArray = new JSONArray(config);
                tvQusCount.setText(jsonArray.getString(0));
                tvTotalMarks.setText(jsonArray.getString(1));
                tvDuration.setText(jsonArray.getString(2));
            } catch (JSONException e) {
                tvQusCount.setVisibility(View.GONE);
                tvTotalMarks.setVisibility(View.GONE);
                tvDuration.setVisibility(View.GONE);
            }
            tvTitle.setText(packageItem.getValue());
            // getMinAge() is the list price and getMaxAge() the discount. With 499 and 100 the
            // struck-through price reads "499.00" and the net reads "399.00"; with a discount of 0
            // only "499.00" shows.
            int listPrice = packageItem.getMinAge();
            int discount = packageItem.getMaxAge();
            if (discount > 0) {
                tvMRPAmount.setVisibility(View.VISIBLE);
                tvMRPAmount.setText("" + String.format("%.2f", (float) listPrice));
                tvMRPAmount.setPaintFlags(tvMRPAmount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvNetAmount.setText("" + String.format("%.2f", (float) (listPrice - discount)));
            } else {
                tvMRPAmount.setVisibility(View.GONE);
                tvNetAmount.setText("" + String.format("%.2f", (float) (listPrice)));
            }
            tvSelect.setOnClickListener(new PackageGalleryClickListener(this, packageItem));

            titlesLayout.addView(titleItem);
        }

    }

    /**
     * Writes into the given container, not the shared fields. Each card is inserted at index i, so
     * the cards keep list order and sit ahead of any children the container already had.
     */
    private void addPackageListItems(LinearLayout rootLayout, ArrayList<Catalog> packageList) {
        for (int i = 0; i < packageList.size(); i++) {
            Catalog packageItem = packageList.get(i);
            View titleItem = inflater.inflate(R.layout.package_list_item, null);
            CardView cv = (CardView) titleItem.findViewById(R.id.cv);
            TextView tvTitle = (MyTextView) titleItem.findViewById(R.id.tvTitle);
            TextView tvMRPAmount = (MyTextView) titleItem.findViewById(R.id.tvAmount);
            TextView tvNetAmount = (MyTextView) titleItem.findViewById(R.id.tvNetAmount);
            TextView tvBuyPackage = (MyTextView) titleItem.findViewById(R.id.tvBuyPackage);
            LinearLayout llDetails = (LinearLayout) titleItem.findViewById(R.id.llDetails);
            RelativeLayout rlMoreInfo = (RelativeLayout) titleItem.findViewById(R.id.rlMoreInfo);

            String config = packageItem.getAuthor();
            try {
                // A null config leaves the details empty. The cast requires every entry to be a
                // string, and a JSONException is only logged, keeping the bullet rows added before
                // it.
                if (config != null) {
                    JSONArray jsonArray = new JSONArray(config);
                    if (jsonArray.length() > 0) {
                        for (int index = 0; index < jsonArray.length(); index++) {
                            String pointItem = (String) jsonArray.get(index);
                            if (!pointItem.isEmpty()) {
                                TextView tvPackageItem = (TextView) inflater.inflate(R.layout.package_detail_point_item, null);
                                // Each point is rendered as HTML after a bullet entity, so markup
                                // inside the entry text is interpreted.
                                tvPackageItem.setText(Html.fromHtml("&#8226; " + pointItem));
                                llDetails.addView(tvPackageItem);
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            tvTitle.setText(packageItem.getValue());
            int listPrice = packageItem.getMinAge();
            int discount = packageItem.getMaxAge();
            String packageId = packageItem.getKey();

            if (discount > 0) {
                tvMRPAmount.setVisibility(View.VISIBLE);
                tvMRPAmount.setText("" + String.format("%.2f", (float) listPrice));
                tvMRPAmount.setPaintFlags(tvMRPAmount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvNetAmount.setText("" + String.format("%.2f", (float) (listPrice - discount)));
            } else {
                tvMRPAmount.setVisibility(View.GONE);
                tvNetAmount.setText("" + String.format("%.2f", (float) (listPrice)));
            }
            tvBuyPackage.setOnClickListener(new PackageClickListener(this, packageItem));

            rootLayout.addView(titleItem, i);
        }
    }

    /**
     * Builds into a local layout and leaves the shared fields unchanged; "see more" is always
     * hidden for package lists.
     */
    public LinearLayout createPackageListView(HomeSection bundle, ArrayList<Catalog> catalogList) {
        if (catalogList == null || catalogList.size() == 0) {
            return null;
        }
        LinearLayout rootLayout = (LinearLayout) inflater.inflate(R.layout.package_list, null);
        LinearLayout llTitles = (LinearLayout) rootLayout.findViewById(R.id.llPackages);
        TextView tvHeader = (TextView) rootLayout.findViewById(R.id.tvHeader);
        TextView tvSeeMore = (TextView) rootLayout.findViewById(R.id.tv_see_more);
        tvHeader.setText(bundle.getCoverUrl());
        tvSeeMore.setVisibility(View.GONE);
        addPackageListItems(llTitles, catalogList);

        return rootLayout;
    }

    /**
     * Unlike the list variant, this sets the shared fields, because addPackageGalleryItems appends
     * to titlesLayout.
     */
    public LinearLayout createPackageGalleryView(HomeSection bundle, ArrayList<Catalog> catalogList) {
        if (catalogList == null || catalogList.size() == 0) {
            return null;
        }
        rootLayout = (LinearLayout) inflater.inflate(R.layout.package_gallery, null);
        titlesLayout = (LinearLayout) rootLayout.findViewById(R.id.llTitles);
        TextView tvHeader = (TextView) rootLayout.findViewById(R.id.tvHeader);
        TextView tvSeeMore = (TextView) rootLayout.findViewById(R.id.tv_see_more);
        tvHeader.setText(bundle.getCoverUrl());
        tvSeeMore.setVisibility(View.GONE);
        addPackageGalleryItems(catalogList);

        return rootLayout;
    }

    /**
     * Appends test cards to the current titlesLayout. Here total marks is getCount() itself,
     * unlike the product used in createTestGalleryWithPromotion.
     */
    public void addTestItems(ArrayList<Lecture> testList, Boolean showAsNonMockTest, Boolean showRecommendedTest) {
        for (int i = 0; i < testList.size(); i++) {
            Lecture test = testList.get(i);
            View titleItem;
            titleItem = inflater.inflate(R.layout.test_item, null);
            CardView cv = (CardView) titleItem.findViewById(R.id.cv);
            RelativeLayout rlTitle = (RelativeLayout) titleItem.findViewById(R.id.rlTitle);
            TextView tvTitle = (MyTextView) titleItem.findViewById(R.id.tvTitle);
            TextView tvSubject = (MyTextView) titleItem.findViewById(R.id.tvSubjectName);
            TextView tvQusCount = (MyTextView) titleItem.findViewById(R.id.tvQuestionCount);
            TextView tvTotalMarks = (MyTextView) titleItem.findViewById(R.id.tvTotalMarks);
            TextView tvDuration = (MyTextView) titleItem.findViewById(R.id.tvDuration);
            RelativeLayout rlSelect = (RelativeLayout) titleItem.findViewById(R.id.rlSelect);
            TextView tvSelect = (MyTextView) titleItem.findViewById(R.id.tvSelectTest);
            int marks = test.getCount();
            tvTitle.setText(test.getDescription());
            tvQusCount.setText("Questions - " + test.getDuration());
            tvTotalMarks.setText("Total marks - " + marks);
            tvDuration.setText("Duration - " + test.getSortOrder() + " Mins");
            // In recommended mode the subject comes from the "name" of the first object in the
            // note's JSON array, so [{"name":"Physics"}] shows "Physics". A parse failure is only
            // logged, and the subject view stays as inflated.
            if (showRecommendedTest) {
                try {
                    String notes = test.getNote();
                    JSONArray jsonArray = new JSONArray(notes);
                    JSONObject jObj = jsonArray.getJSONObject(0);
                    tvSubject.setVisibility(View.VISIBLE);
                    String subject = jObj.getString("name");
                    tvSubject.setText(subject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Without a subject the title block is centred and given a minimum height of 150
                // pixels.
                tvSubject.setVisibility(View.GONE);
                rlTitle.setGravity(Gravity.CENTER);
                rlTitle.setMinimumHeight(150);
            }

            tvSelect.setOnClickListener(new TestClickListener(this, test));

            titlesLayout.addView(titleItem);
        }
    }

    /**
     * Adds one card per course at index i, keeping list order. Each title fades from invisible to
     * opaque over 700 ms after a 20 ms offset, then reverses, repeating without end.
     */
    private void addMockTestItems(HomeSection bundle, LinearLayout titlesLayout, ArrayList<Course> testList) {
        for (int i = 0; i < testList.size(); i++) {
            Course test = testList.get(i);
            View titleItem = inflater.inflate(R.layout.mock_test_list_item, null);
            MyTextView tvTitle = (MyTextView) titleItem.findViewById(R.id.tvTitle);
            MyTextView tvStartLabel = (MyTextView) titleItem.findViewById(R.id.tvStartLabel);
            TextView tvStartDate = (MyTextView) titleItem.findViewById(R.id.tvStartDate);
            TextView tvEnroll = (MyTextView) titleItem.findViewById(R.id.tvEnroll);

            tvTitle.setText(test.getName());

            Animation startAnimation = new AlphaAnimation(0.0f, 1.0f);
            startAnimation.setDuration(700);
            startAnimation.setStartOffset(20);
            startAnimation.setRepeatMode(Animation.REVERSE);
            startAnimation.setRepeatCount(Animation.INFINITE);

            tvTitle.startAnimation(startAnimation);

            // The start date is the course's getSummary() passed through formatIstDateTime.
            String date = AppUtils.formatIstDateTime(test.getSummary());
            tvStartDate.setText(date);

            tvEnroll.setOnClickListener(new NoOpClickListener(this));
            titlesLayout.addView(titleItem, i);
        }
    }

}
