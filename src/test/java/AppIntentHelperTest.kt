/*
 * Robolectric tests of AppIntentHelper against a set-up QuestionActivity. They cover package and
 * asset lookups, sharing, opening apps, the Play Store and URLs, screen geometry and network
 * state. Each test reads the intents it caused, in order, from the application shadow's
 * started-activity queue, and reads toasts from ShadowToast. Several tests clear
 * AdNetwork.isPassingAppOpenAd first, so a later true shows that the call leaving the app set it.
 */
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import app.util.AppIntentHelper
import java.io.File
import jp.co.gakkonet.app_kit.ShareType
import jp.co.gakkonet.app_kit.ad.AdNetwork
import jp.co.gakkonet.quiz_kit.R
import jp.co.gakkonet.quiz_kit.view.question.activity.QuestionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppIntentHelperTest {
    /**
     * setup() runs onCreate through onResume, so the activity's assets, files directory and
     * AdNetwork listener are all in place.
     */
    private val context = Robolectric.buildActivity(QuestionActivity::class.java).setup().get()
    /**
     * nextStartedActivity removes and returns the oldest started intent, or null when none is
     * left.
     */
    private val application = shadowOf(RuntimeEnvironment.getApplication())
    private val bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)

    @Test
    fun isPackageInstalledAndHasAssetFileOnlyForWhatIsThere() {
        // Only LINE's package is registered, so TWITTER stays absent.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = ShareType.LINE.packageName })
        assertTrue(AppIntentHelper.isPackageInstalled(context, ShareType.LINE.packageName))
        assertFalse(AppIntentHelper.isPackageInstalled(context, ShareType.TWITTER.packageName))
        assertTrue(AppIntentHelper.hasAssetFile(context, "data_html", "eikaiwalistening_description.html"))
        // questions.json sits at the asset root, not under data_html, so the lookup inside that
        // folder fails.
        assertFalse(AppIntentHelper.hasAssetFile(context, "data_html", "questions.json"))
    }

    @Test
    fun shareGoesToTheAppOrElseToTheChooserWithTextOrThePngThroughTheFileProvider() {
        AdNetwork.isPassingAppOpenAd = false
        // A named app gets a direct text/plain intent that carries only the text.
        AppIntentHelper.shareContent(context, ShareType.LINE, "title", "text", null)
        application.nextStartedActivity.run {
            assertEquals(ShareType.LINE.packageName, `package`)
            assertEquals("text/plain", type)
            assertEquals("text", getStringExtra(Intent.EXTRA_TEXT))
        }
        assertTrue(AdNetwork.isPassingAppOpenAd)
        AppIntentHelper.shareWithImage(context, ShareType.OTHER, "title", "text", bitmap)
        // OTHER has a blank package, so the started intent is a chooser that wraps the real share
        // intent in EXTRA_INTENT.
        val intent = application.nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The authority is the app's bundleID followed by ".fileprovider".
        assertEquals("jp.co.gakkonet.eikaiwalistening.fileprovider", intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.authority)
        assertEquals("image/png", intent.type)
        // Reads back the image file that was written, under files/images, and checks its first
        // byte.
        assertEquals(0x89, File(context.filesDir, "images/share.png").readBytes()[0].toInt() and 0xff)
    }

    @Test
    fun shareWithImageThatCannotBeWrittenShowsTheToastAndSharesNothing() {
        // A plain file named images blocks the images directory, so writing the PNG fails.
        File(context.filesDir, "images").writeText("")
        AppIntentHelper.shareWithImage(context, ShareType.LINE, "title", "text", bitmap)
        assertNull(application.nextStartedActivity)
        assertEquals(context.getString(R.string.qk_message_share_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun openAppOpensItsSchemeElseThePlayStorePageOrTheToastWhenThatIsMissing() {
        AppIntentHelper.openApp(context, "jp.co_app", true)
        // The expected scheme is the package name with its underscore dropped, followed by "://".
        assertEquals("jp.coapp://", application.nextStartedActivity.dataString)
        assertTrue(AppIntentHelper.openPlayStorePage(context, "jp.co.app"))
        application.nextStartedActivity.run {
            assertEquals("com.android.vending", `package`)
            assertEquals("https://play.google.com/store/apps/details?id=jp.co.app&hl=ja&referrer=utm_source%affliated_app_eikaiwalistening", dataString)
        }
        // From here on, an intent that nothing resolves fails to start. With no Play Store app
        // registered, openApp falls back to the toast.
        application.checkActivities(true)
        AdNetwork.isPassingAppOpenAd = false
        AppIntentHelper.openApp(context, "jp.co.app", true)
        assertEquals(context.getString(R.string.qk_error_google_play_app_not_installed_message), ShadowToast.getTextOfLatestToast())
        assertTrue(AdNetwork.isPassingAppOpenAd)
    }

    @Test
    fun openUrlOpensAChromeCustomTabWithTheAppIdElseThePlainViewIntentAndABlankUrlNothing() {
        // The first call opens the URL in Chrome with app_id appended as one more query parameter
        // after b=1.
        AppIntentHelper.openUrl(context, "https://example.jp/a?b=1", false, true)
        application.nextStartedActivity.run {
            assertEquals("com.android.chrome", `package`)
            assertEquals("https://example.jp/a?b=1&app_id=jp.co.gakkonet.eikaiwalistening", dataString)
        }
        AppIntentHelper.openUrl(context, " ", false, true)
        // A blank URL starts nothing.
        assertNull(application.nextStartedActivity)
        // Only a plain VIEW handler for this URL is registered before activity checks are turned
        // on.
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.jp")), ResolveInfo())
        application.checkActivities(true)
        AppIntentHelper.openUrl(context, "https://example.jp", false, false)
        application.nextStartedActivity.run {
            // With the last argument false, the intent goes to no particular package, and the URL
            // keeps no app_id.
            assertNull(`package`)
            assertEquals("https://example.jp", dataString)
        }
    }

    @Test
    fun screenSizeAndOrientationFollowTheDisplay() {
        assertFalse(AppIntentHelper.isLandscape(context))
        RuntimeEnvironment.setQualifiers("land")
        assertTrue(AppIntentHelper.isLandscape(context))
        // Robolectric's default portrait display is 320 by 470, and the land qualifier turns it
        // into 470 by 320.
        assertEquals(Point(470, 320), AppIntentHelper.getScreenSize(context.windowManager))
    }

    @Test
    fun chromebookAndNetworkConnection() {
        assertFalse(AppIntentHelper.isChromebook())
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        // Capabilities with no transport type count as no connection. Adding Wi-Fi then makes one.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance())
        assertFalse(AppIntentHelper.hasNetworkConnection(context))
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, wifi)
        assertTrue(AppIntentHelper.hasNetworkConnection(context))
    }
}
