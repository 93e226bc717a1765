/*
 * Picks the getPackageInfo overload by API level: from Android 13 (Tiramisu) the int flags are
 * wrapped in PackageInfoFlags, and earlier devices take the deprecated int form.
 */
package compat

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

object PackageCompat {
    @Suppress("DEPRECATION")
    fun getPackageInfo(packageManager: PackageManager, packageName: String, flags: Int): PackageInfo =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
        else packageManager.getPackageInfo(packageName, flags)
}
