/*
 * Stand-in for Expo's ExpoReactHostFactory (Expo cannot run on the JVM): it makes the React host.
 */
package expo.modules

import android.content.Context
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage

object ExpoReactHostFactory {
  @JvmStatic
  fun getDefaultReactHost(context: Context, packageList: List<ReactPackage>): ReactHost = ReactHost()
}
