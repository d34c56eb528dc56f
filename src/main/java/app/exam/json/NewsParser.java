/*
 * Reads news items into MediaLink objects. loadNews resets the stored list, checks the status flag
 * and fills the list from the data array through parseNewsList, which calls parseNews on each
 * element. getNews returns the result.
 */
package app.exam.json;

import android.content.Context;

import app.model.MediaLink;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsParser {
    private Context context;
    private ArrayList<MediaLink> news;

    public NewsParser(Context context) {
        this.context = context;
    }

    public static ArrayList<MediaLink> parseNewsList(JSONArray value) {
        ArrayList<MediaLink> news = new ArrayList<>();
        try {

            for (int i = 0; i < value.length(); i++) {
                MediaLink newsItem = parseNews(value.getJSONObject(i));
                if (newsItem != null) {
                    news.add(newsItem);
                }
            }

        } catch (Exception jsone) {
            jsone.printStackTrace();
        }
        return news;
    }

    public void loadNews(JSONObject value) {
        // Because the list is reset first, a false status or a parse failure leaves an empty list
        // rather than the previous news. Before any load, getNews returns null.
        news = new ArrayList<>();
        try {
            boolean success = value.getBoolean("status");
            if (!success) {
                return;
            }
            JSONArray data = value.getJSONArray("data");
            news = parseNewsList(data);
        } catch (Exception jsone) {
            jsone.printStackTrace();
        }

    }

    /**
     * Each key is optional and is read separately, with errors ignored silently. Keys go to fields
     * as link to title, title to url, description to description, date to label and image to
     * caption.
     */
    public static MediaLink parseNews(JSONObject value) {
        MediaLink newsItem = new MediaLink();

        try {

            String link = value.getString("link");
            newsItem.setTitle(link);
        } catch (Exception jsone) {

        }

        try {

            String title = value.getString("title");
            newsItem.setUrl(title);
        } catch (Exception jsone) {

        }
        try {

            String description = value.getString("description");
            newsItem.setDescription(description);
        } catch (Exception jsone) {

        }

        try {

            String date = value.getString("date");
            newsItem.setLabel(date);
        } catch (Exception jsone) {

        }

        try {

            String image = value.getString("image");
            newsItem.setCaption(image);
        } catch (Exception jsone) {

        }


        return newsItem;
    }

    public ArrayList<MediaLink> getNews() {
        return news;
    }
}
