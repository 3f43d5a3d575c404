// Stand-in for the Unity Ads SDK (an ad service, not rebuilt): metadata, written as a log line on
// commit.
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetaData {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Only logs, unlike Unity Ads, which stores the values.
     */
    public void commit() {
        Log.i("MetaData", "commit " + values);
    }
}
