import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import jp.co.gakkonet.quiz_kit.view.question.activity.QuestionActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/** The start: launches QuestionActivity, lets the page load and prints the screen. Its name keeps it out of the tests. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val content = Robolectric.buildActivity(QuestionActivity::class.java).setup().get().findViewById<View>(android.R.id.content)!!
        content.loadedPage().run { println("page $lastLoadedUrl, script: $lastEvaluatedJavascript") }
        for (view in content.tree()) when (view) {
            is TextView -> println("${view.javaClass.simpleName}: ${view.text}")
            is ImageButton -> println("play button")
        }
    }
}

/** The view and all views under it, in drawing order. */
fun View.tree(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).tree() } } ?: emptyList())

/** Lets the page under the view finish loading, the host's part, and gives its shadow. */
fun View.loadedPage(): ShadowWebView {
    val webView = tree().filterIsInstance<WebView>().single()
    return shadowOf(webView).apply { webViewClient.onPageFinished(webView, lastLoadedUrl) }
}
