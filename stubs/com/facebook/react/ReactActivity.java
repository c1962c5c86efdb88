/*
 * Stand-in for React Native's ReactActivity (React Native cannot run on the JVM): only what the
 * app calls. As in React Native, the delegate comes from createReactActivityDelegate(), it loads
 * the app when the activity is created, and Back ends in invokeDefaultOnBackPressed(), whose
 * default is the platform's Back.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public abstract class ReactActivity extends Activity {
  private final ReactActivityDelegate mDelegate = createReactActivityDelegate();

  /** The name of the JavaScript component that the activity renders. */
  protected String getMainComponentName() {
    return null;
  }

  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mDelegate.onCreate(savedInstanceState);
  }

  @Override
  public void onBackPressed() {
    // React Native asks JavaScript first; with no JavaScript handler the default runs.
    invokeDefaultOnBackPressed();
  }

  public void invokeDefaultOnBackPressed() {
    super.onBackPressed();
  }
}
