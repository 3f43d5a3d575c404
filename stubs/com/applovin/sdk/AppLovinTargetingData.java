// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): the keywords sent with each ad
// request.
package com.applovin.sdk;

import java.util.ArrayList;
import java.util.List;

public class AppLovinTargetingData {
    private List<String> keywords = new ArrayList<>();

    public synchronized void setKeywords(List<String> keywords) {
        this.keywords = new ArrayList<>(keywords);
    }

    public synchronized void clearAll() {
        keywords = new ArrayList<>();
    }

    public synchronized List<String> getKeywords() {
        return keywords;
    }
}
