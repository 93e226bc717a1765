/*
 * Gathers helpers for sharing, opening URLs, store pages and other apps, plus checks for screen
 * size, orientation, network and Chromebook. Most launches go through startActivitySafely, which
 * raises AdNetwork.isPassingAppOpenAd before startActivity; the Custom Tab path sets that flag
 * itself after launchUrl returns. Image sharing writes the bitmap to one file, wraps it in a
 * FileProvider URI and passes it to shareContent.
 */
package app.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.FileProvider
import compat.PackageCompat
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import jp.co.gakkonet.app_kit.ShareType
import jp.co.gakkonet.app_kit.ad.AdNetwork
import jp.co.gakkonet.quiz_kit.QuizKit
import jp.co.gakkonet.quiz_kit.R

object AppIntentHelper {

    /**
     * Computed once when the object loads: true when Build.DEVICE ends in "_cheets" or starts with
     * "cheets_", with at least one character on the other side; a bare "cheets" or a null DEVICE
     * gives false.
     */
    private val chromebook = Build.DEVICE?.matches(".+_cheets|cheets_.+".toRegex()) ?: false

    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String?): Boolean = context.packageManager.let {
        try { PackageCompat.getPackageInfo(it!!, packageName!!, PackageManager.GET_ACTIVITIES); true } catch (e: PackageManager.NameNotFoundException) { false }
    }

    /**
     * Pins the view intent to the Play Store app; if no activity takes it, a long toast is shown
     * and false returned.
     */
    private fun openPlayStoreUrl(context: Context, url: String): Boolean = try {
        startActivitySafely(context, Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
            setPackage("com.android.vending")
        })
        true
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(context, R.string.qk_error_google_play_app_not_installed_message, Toast.LENGTH_LONG).show()
        false
    }

    private fun Context.openViewIntent(uri: Uri) {
        startActivitySafely(this, Intent(Intent.ACTION_VIEW, uri))
    }

    /**
     * The intent is restricted to the Chrome package; when that throws ActivityNotFoundException,
     * a plain view intent opens the URI instead and false is returned, so true means a Custom Tab
     * launched.
     */
    private fun openInCustomTab(context: Context, uri: Uri): Boolean {
        try {
            val customTabsIntent = CustomTabsIntent.Builder()
                    .setShowTitle(true).build()
            customTabsIntent.intent.setPackage("com.android.chrome")
            customTabsIntent.launchUrl(context, uri)
            AdNetwork.isPassingAppOpenAd = true
            return true
        } catch (e: ActivityNotFoundException) {
            context.openViewIntent(uri)
            // Custom Tabs not available, use plain intent
        }
        return false
    }

    @JvmStatic
    fun shareWithImage(context: Context, shareType: ShareType, title: String?, text: String?, bitmap: Bitmap?) {
        // A null bitmap gives a null uri and a text-only share. Every call overwrites the same
        // images/share.png.
        val uri = bitmap?.let {
            val path = File(context.filesDir, "images")
            if (!path.exists()) path.mkdir()
            val newFile = File(path, "share.png")
            try {
                if (!newFile.exists()) newFile.createNewFile()
                // The authority is the bundle ID plus ".fileprovider"; if no such provider is
                // declared, getUriForFile throws and the catch below ends the share.
                val bmpUri = FileProvider.getUriForFile(context, "${QuizKit.appInfo.bundleID}.fileprovider", newFile) // 生成path
                val output = FileOutputStream(context.filesDir.path + "/images/share.png")
                it.compress(Bitmap.CompressFormat.PNG, 100, output)
                output.flush()
                output.close()
                bmpUri
            } catch (ex: Exception) {
                ex.printStackTrace()
                Toast.makeText(context, R.string.qk_message_share_error, Toast.LENGTH_SHORT).show()
                it.recycle()
                return
            }
        }
        shareContent(context, shareType, title, text, uri)
        // The bitmap is recycled after sharing, so callers must not reuse it.
        bitmap?.recycle()
    }

    @JvmStatic
    fun shareContent(context: Context, shareType: ShareType, title: String?, text: String?, uri: Uri?) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            if (shareType.packageName.isNotBlank()) {
                setPackage(shareType.packageName)
            }
            if (uri != null) {
                type = context.contentResolver.getType(uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                putExtra(Intent.EXTRA_STREAM, uri)
            } else {
                type = "text/plain"
            }
            putExtra(Intent.EXTRA_TEXT, text)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        if (shareType.packageName.isNotBlank()) {
            startActivitySafely(context, intent)
        } else {
            startActivitySafely(context, Intent.createChooser(intent, title))
        }
    }

    @Throws(IOException::class)
    fun hasAssetFile(context: Context, assetDirectory: String, fileName: String): Boolean = context.resources.assets.list(assetDirectory)?.contains(fileName) ?: false

    /**
     * On API 30 and later, navigation bar and cutout insets, counted even when hidden, come off
     * the window bounds: 1080x2400 with a 126 px bottom bar and 80 px top cutout gives 1080x2194.
     */
    fun getScreenSize(windowManager: WindowManager): Point {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics = windowManager.currentWindowMetrics
            val insets = metrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars() or WindowInsets.Type.displayCutout())
            val insetsWidth = insets.right + insets.left
            val insetsHeight = insets.top + insets.bottom
            val bounds = metrics.bounds
            return Point(bounds.width() - insetsWidth, bounds.height() - insetsHeight)
        } else {
            val size = Point()
            windowManager.defaultDisplay.getSize(size)
            return size
        }
    }

    fun isLandscape(context: Context): Boolean {
        val metrics = context.applicationContext.resources.displayMetrics
        return metrics.widthPixels > metrics.heightPixels
    }

    fun isChromebook(): Boolean = chromebook

    fun hasNetworkConnection(context: Context) : Boolean {
        // No service, no active network or no capabilities gives false; otherwise any one of the
        // four listed transports is enough.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return listOf(NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_ETHERNET, NetworkCapabilities.TRANSPORT_BLUETOOTH).any { capabilities.hasTransport(it) }
    }

    fun openApp(context: Context, packageID: String, playStoreOpenIfNotSchemeFound: Boolean) {
        try {
            startActivitySafely(context, Intent(Intent.ACTION_VIEW, Uri.parse("${packageID.replace("_", "")}://")))
        } catch (ex: ActivityNotFoundException) {
            if (playStoreOpenIfNotSchemeFound) {
                openPlayStorePage(context, packageID)
            }
        }
    }

    fun openPlayStorePage(context: Context, packageID: String): Boolean = openPlayStoreUrl(context, "https://play.google.com/store/apps/details?id=${packageID}&hl=ja&referrer=utm_source%affliated_app_${QuizKit.appInfo.id}")

    fun openUrl(context: Context, url: String, openFullWebBrowser : Boolean, addAppIdParam : Boolean) {
        if (url.isBlank()) return
        // Added only when requested and the URL contains "http": a URL without '?' gets '?app_id='
        // plus the bundle ID, one with '?' gets '&app_id='.
        val openUrl = if (addAppIdParam && url.contains("http")) "$url${if (url.contains("?")) "&" else "?"}app_id=${QuizKit.appInfo.bundleID}" else url
        val uri = Uri.parse(openUrl)
        if (openFullWebBrowser) {
            context.openViewIntent(uri)
        } else {
            openInCustomTab(context, uri)
        }
    }

    fun startActivitySafely(context: Context, intent: Intent) {
        // Set before startActivity, so it is raised even when the launch then throws.
        AdNetwork.isPassingAppOpenAd = true
        context.startActivity(intent)
    }
}
