// Stand-in for Google's User Messaging Platform (a device service): a consent form error.
package com.google.android.ump;

public class FormError {
}
