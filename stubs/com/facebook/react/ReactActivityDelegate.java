/*
 * Stand-in for React Native's ReactActivityDelegate (React Native cannot run on the JVM): on create
 * it has the application's React host run the activity's main component.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public class ReactActivityDelegate {
  private final Activity mActivity;
  private final String mMainComponentName;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  public String getMainComponentName() {
    return mMainComponentName;
  }

  public void onCreate(Bundle savedInstanceState) {
    String mainComponentName = getMainComponentName();
    if (mainComponentName != null) {
      ((ReactApplication) mActivity.getApplication()).getReactHost().start(mainComponentName);
    }
  }
}
