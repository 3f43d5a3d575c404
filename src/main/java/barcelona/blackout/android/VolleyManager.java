/*
 * Lazily creates one Volley RequestQueue for the whole process and keeps it. getInstance is
 * synchronized, so concurrent first calls still create only one queue.
 */
package barcelona.blackout.android;

import android.app.Activity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyManager {
    private static VolleyManager instance;

    private RequestQueue mRequestQueue;

    public RequestQueue getRequestQueue(){
        return mRequestQueue;
    }

    public static synchronized VolleyManager getInstance(Activity activity){
        if (instance == null) {
            instance = new VolleyManager();
            // Only the first caller's activity builds the queue; activities passed later are
            // ignored.
            instance.mRequestQueue = Volley.newRequestQueue(activity);
        }
        return instance;
    }
}
