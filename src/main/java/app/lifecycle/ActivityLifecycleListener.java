/*
 * Declares callbacks for an Activity's create, pause, resume, destroy and new-intent events and
 * its permission results; each takes the affected Activity first.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.Intent;

public interface ActivityLifecycleListener {
    void activityOnCreate(Activity activity);
    void activityOnPause(Activity activity);
    void activityOnResume(Activity activity);
    void activityOnDestroy(Activity activity);
    void activityOnNewIntent(Activity activity, Intent intent);
    /**
     * In Android's convention, grantResults lines up index by index with permissions.
     */
    void onRequestPermissionsResult(
                Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
