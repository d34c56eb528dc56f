/*
 * Holds a single process-wide Volley RequestQueue, backed by a disk cache in the app cache
 * directory. getInstance creates it on first use, addToRequestQueue tags and enqueues requests,
 * and getCachedString reads cached reply bodies back out of the same queue's cache.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.UnsupportedEncodingException;

public class RequestManager 
{
    private static final String TAG = "d.a.a.h.b";
    private RequestQueue requestQueue;
    private static RequestManager instance;
    /**
     * Static and set only by the first getInstance call, so any context passed in later calls is
     * ignored.
     */
    private static Context context;

    private RequestManager(Context context) 
    {
        this.context = context;
        this.requestQueue = getRequestQueue();
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances with two queues.
     */
    public static synchronized RequestManager getInstance(Context context) 
    {
        if (instance == null) 
        {
        	instance = new RequestManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() 
    {
        if (requestQueue == null) 
        {
            // 10 MB disk cache
            Cache cache = new DiskBasedCache(context.getCacheDir(), 10485760);
            Network network = new BasicNetwork(new HurlStack());

            requestQueue = new RequestQueue(cache,network);
            // The queue processes requests only after start launches its cache and network
            // dispatcher threads.
            requestQueue.start();
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) 
    {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public String getCachedString(String url, Context context, int method)
    {
        try 
        {
            // The key is the method, a colon, then the url. For example, method 1 and url /exams
            // give 1:/exams. The body is decoded as UTF-8 whatever charset the reply used. The
            // result is null when nothing is cached or when any error occurs, including running
            // out of memory.
            Cache.Entry entry = RequestManager.getInstance(context).getRequestQueue().getCache().get(method+":"+url);
            String data = null;
            if (entry != null) 
            {
                data = new String(entry.data, "UTF-8");
            }
            return data;
        } 
        catch (UnsupportedEncodingException e) 
        {
            e.printStackTrace();
        } 
        catch (OutOfMemoryError e) 
        {
            e.printStackTrace();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return null;
    }
}
