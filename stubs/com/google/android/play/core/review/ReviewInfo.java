// Stand-in for Google Play's in-app review (the Play Store, a device service): the review token.
package com.google.android.play.core.review;

public class ReviewInfo {
}
