// Stand-in for the ad network, which is not rebuilt here: it shows no ads and only keeps the flag
// that lets the app-open ad be passed once after the app started another app.
package jp.co.gakkonet.app_kit.ad

import android.app.Activity
import android.content.Intent
import app.lifecycle.ActivityLifecycleListener

object AdNetwork : ActivityLifecycleListener {
    var isPassingAppOpenAd = false

    override fun activityOnResume(activity: Activity) {
        isPassingAppOpenAd = false
    }

    override fun activityOnCreate(activity: Activity) {}
    override fun activityOnPause(activity: Activity) {}
    override fun activityOnDestroy(activity: Activity) {}
    override fun activityOnNewIntent(activity: Activity, intent: Intent) {}
    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}
}
