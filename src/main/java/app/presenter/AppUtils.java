/*
 * Static helpers shared across the app: analytics fan-out, date and duration formatting, screen
 * metrics, connectivity and package checks, HTML image extraction and a login check. Every event
 * name goes through sanitizeEventName before it reaches Firebase, Facebook or Flurry. The Firebase
 * and Facebook loggers are cached in static fields, created from the first context passed in. The
 * generic tracker is used only when the ANALYTICS_KEY string resource is non-empty. On failure the
 * date parsers return 0 and the IST formatters return null.
 */
package app.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.utility.AnalyticsTracker;
import in.garnezo.whitelabel.utility.PreferenceStore;
import in.garnezo.whitelabel.utility.UserAgentProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Created by the first trackFacebookEvent call and reused by every later call in the process,
     * whichever context is passed then.
     */
    private static AppEventsLogger facebookLogger;

    private static FirebaseAnalytics firebaseAnalytics;

    public static String getUserAgent(){
        return UserAgentProvider.userAgent;
    }

    /**
     * The tracker is initialized on each call, and only when the analytics key is non-empty. The
     * Firebase event is sent whatever the key.
     */
    public static void trackScreen(Context context, String screenTag){

        String analyticsKey = context.getResources().getString(R.string.ANALYTICS_KEY);
        if (analyticsKey!=null && !analyticsKey.isEmpty()){
            AnalyticsTracker.initialize(context);
            AnalyticsTracker.trackScreen(screenTag);
        }

        // Firebase gets an event named "screen" with the tag as its category, empty action and
        // label, and value 0.
        logFirebaseEvent(context, "screen", screenTag, "", "", 0);


    }

    /**
     * One call fans out to the tracker, Firebase, Facebook and Flurry. Flurry receives no
     * numeric value.
     */
    public static void trackEvent(Context context, String name, String category, String action, int value){

        String analyticsKey = context.getResources().getString(R.string.ANALYTICS_KEY);
        if (analyticsKey!=null && !analyticsKey.isEmpty()){
            AnalyticsTracker.initialize(context);
            AnalyticsTracker.trackEvent(name, category, action, value);
        }


        logFirebaseEvent(context, name, category, action, "", value);
        trackFacebookEvent(context, name, category, action, "", value);
        trackFlurryEvent(context, name, category, action, "");

    }

    public static void trackFlurryEvent(Context context, String name, String category, String action, String label){

        // Every Flurry event also carries the app_name string resource next to the caller's
        // fields.
        Map<String, String> values = new HashMap<>();
        values.put("app_name", context.getResources().getString(R.string.app_name));
        values.put("category", category);
        values.put("action", action);
        values.put("label", label);
        FlurryAgent.logEvent(sanitizeEventName(name), values);

    }

    /**
     * Hours are not wrapped at 24 and the sub-second part is dropped. For example, 3,725,000 ms is
     * 3725 s, which gives "01:02:05", and 90,000,000 ms gives "25:00:00".
     */
    public static String formatHms(long milliseconds) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliseconds),
                TimeUnit.MILLISECONDS.toMinutes(milliseconds) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) % TimeUnit.MINUTES.toSeconds(1), milliseconds % 1000);
    }

    public static int getScreenWidth(Activity act){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        act.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    /**
     * The int value is stored as a long under "value". The cached instance comes from the context
     * of the first call.
     */
    public static void logFirebaseEvent(Context context, String name, String category, String action, String label, int value){
        if (firebaseAnalytics==null){
            firebaseAnalytics  = FirebaseAnalytics.getInstance(context);
        }
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("action", action);
        bundle.putString("label", label);
        bundle.putLong("value", value);
        firebaseAnalytics.logEvent(sanitizeEventName(name), bundle);
    }



    /**
     * Same bundle layout as logFirebaseEvent, sent to the lazily created Facebook logger.
     */
    public static void trackFacebookEvent(Context context, String name, String category, String action, String label, int value){

        if (facebookLogger==null){
            facebookLogger = AppEventsLogger.newLogger(context);
        }
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("action", action);
        bundle.putString("label", label);
        bundle.putLong("value", value);
        facebookLogger.logEvent(sanitizeEventName(name), bundle);

    }

    /**
     * The pattern has two spaces before the hour, which matches the output of formatIstDateTime.
     * Parsing uses the default locale and time zone. Any exception, including null input, gives 0,
     * so a failure cannot be told apart from an epoch-zero result.
     */
    public static long parseExamDate(String input){
        long time = 0;
        SimpleDateFormat ft = new SimpleDateFormat("MMM dd,yyyy  hh:mm aaa");
        Date d = null;
        try {
            d = ft.parse(input);
            time = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public static long parseDateWithPattern(String input, String format){
        long time = 0;
        // The formatter is built outside the try, so an invalid pattern throws
        // IllegalArgumentException to the caller instead of returning 0.
        SimpleDateFormat ft = new SimpleDateFormat(format);
        Date d = null;
        try {
            d = ft.parse(input);
            time = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * The 'Z' is quoted, so it is read as a literal and the fields are taken as IST rather than
     * UTC. Any parse failure returns null.
     */
    public static String formatIstDate(String date){
        String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date parsedDate;

        try{
            format.setTimeZone(TimeZone.getTimeZone("IST"));
            parsedDate = format.parse(date);
        }catch (Exception ex){
            return null;
        }


        // The new formatter uses the device's default time zone, so the day shown can differ from
        // the IST day that was parsed.
        format = new SimpleDateFormat("MMM dd,yyyy");
        return format.format(parsedDate);

    }

    /**
     * Formats the current device date as day/month/year in the default zone.
     */
    public static String todayDate(){
        String pattern = "dd/MM/yyyy";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date parsedDate = new Date();
        return format.format(parsedDate);
    }

    /**
     * Same parsing as formatIstDate. The output adds a 12-hour time with an AM/PM marker in the
     * layout that parseExamDate reads back.
     */
    public static String formatIstDateTime(String date){
        String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date parsedDate;

        try{
            format.setTimeZone(TimeZone.getTimeZone("IST"));
            parsedDate = format.parse(date);
        }catch (Exception ex){
            return null;
        }


        format = new SimpleDateFormat("MMM dd,yyyy  hh:mm aaa");
        return format.format(parsedDate);

    }

    /**
     * Splits the total into days, hours, minutes and seconds and returns only the largest non-zero
     * unit, with a trailing space. For example, 90,061 s is 1 day, 1 h, 1 min and 1 s, which gives
     * "1 day ". Zero gives "0 seconds ".
     */
    public static String formatDuration(final long seconds)
    {
        int days = (int) TimeUnit.SECONDS.toDays(seconds);
        long hours = TimeUnit.SECONDS.toHours(seconds);
        hours -= TimeUnit.DAYS.toHours(days);
        long minutes = TimeUnit.SECONDS.toMinutes(seconds);
        minutes -= TimeUnit.DAYS.toMinutes(days);
        minutes -= TimeUnit.HOURS.toMinutes(hours);
        long remainingSeconds = TimeUnit.SECONDS.toSeconds(seconds);
        remainingSeconds -= TimeUnit.DAYS.toSeconds(days);
        remainingSeconds -= TimeUnit.HOURS.toSeconds(hours);
        remainingSeconds -= TimeUnit.MINUTES.toSeconds(minutes);

        // Months apply only above 30 days and use integer division by 30. So 30 days gives "30
        // days " and 65 days gives "2 months ".
        if (days>30){
            int months = days/30;
            return months+(months==1?" month ":" months ");
        }

        if( days >= 1 ){
            return days+(days==1?" day ":" days ");

        }
        if( hours >= 1 ){return hours+(hours==1?" hour ":" hours ");}
        if( minutes >= 1 ){return minutes + (minutes==1?" minute ":" minutes ");}
        return remainingSeconds + (remainingSeconds==1?" second ":" seconds ");
    }

    /**
     * A width of 1920 px or more gives 4, 1280 to 1919 gives 3, and anything smaller gives 2.
     */
    public static int getImageScale(int screenWidth){

        if (screenWidth>=1920){
            return 4;
        }
        if (screenWidth>=1280){
            return 3;
        }
        return 2;
    }

    /**
     * Reads the display through the WindowManager system service, so any Context works, not only
     * an Activity.
     */
    public static DisplayMetrics getScreenMetrics(Context context){
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(metrics);
        return metrics;

    }

    public static boolean isNetworkAvailable( Context con){

        ConnectivityManager connectivityManager
                = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);

        // True whenever an active network entry exists; whether it can reach the internet is not
        // checked.
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    public static boolean isDebuggable(Context context){
        boolean debuggable = false;

        PackageManager pm = context.getPackageManager();
        try
        {
            ApplicationInfo appinfo = pm.getApplicationInfo( context.getPackageName(), 0);
            // The result is false when the package lookup fails.
            debuggable = (0 != ( appinfo.flags &= ApplicationInfo.FLAG_DEBUGGABLE ));

        }
        catch(PackageManager.NameNotFoundException e)
        {
            /*debuggable variable will remain false*/
            e.printStackTrace();
        }

        return debuggable;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Only the lookup's success matters; the activity info that GET_ACTIVITIES requests is
            // discarded.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String extractFirstImageUrl(String sourceString){
        if (sourceString==null){
            return null;
        }


        String imageUrl = null;
        // Tag and attribute names match in any case, and the value may be in single or double
        // quotes. For example, <IMG alt="x" src='a.png'> captures a.png. Returns null when nothing
        // matches.
        String regexOne = "<[iI][mM][gG][^>]+[sS][rR][cC]\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
        Pattern pattern = Pattern.compile(regexOne);
        Matcher matcher = pattern.matcher(sourceString);
        while (matcher.find()) {
            imageUrl = matcher.group(1);
            break;
        }
        return imageUrl;

    }

    public static boolean isLoggedOut(Context context) {
        String login = new PreferenceStore(context, "in.garnezo.exam_logo.User").getString("in.garnezo.exam_logo.login");
        String auth = new PreferenceStore(context, "in.garnezo.exam_logo.User").getString("in.garnezo.exam_logo.auth");
        // The user counts as logged out only when both the login and the auth entries are null.
        // Either one being present counts as logged in.
        return login == null && auth == null;
    }

    public static String sanitizeEventName(String input){
        // Hyphens become underscores, the string is cut to 30 characters, and then every character
        // outside ASCII letters, digits and underscore is removed. Because the cut comes first,
        // the result can be shorter than 30. For example, "mock-test: part 1" gives
        // "mock_testpart1". Null input throws NullPointerException.
        return input.replace("-", "_").substring(0, Math.min(30, input.length())).replaceAll("[^A-Za-z0-9_]", "");
    }


    /**
     * Uses the same pattern as extractFirstImageUrl and collects every match in document order.
     * The list is empty when nothing matches, and null input throws NullPointerException.
     */
    public static ArrayList<String> extractImageUrls(String sourceString){
        ArrayList<String> imageUrls = new ArrayList<>();

        String regexOne = "<[iI][mM][gG][^>]+[sS][rR][cC]\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
        Pattern pattern = Pattern.compile(regexOne);
        Matcher matcher = pattern.matcher(sourceString);
        while (matcher.find()) {
            imageUrls.add(matcher.group(1));
        }
        return imageUrls;

   }



}
