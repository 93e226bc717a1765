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

/** The start: launches QuestionActivity, lets the page load and prints the screen. Its name keeps it out of the tests. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(QuestionActivity::class.java).setup().get()
        for (view in activity.findViewById<View>(android.R.id.content)!!.tree()) when (view) {
            is WebView -> shadowOf(view).run {
                webViewClient.onPageFinished(view, lastLoadedUrl)
                println("page $lastLoadedUrl, script: $lastEvaluatedJavascript")
            }
            is TextView -> println("${view.javaClass.simpleName}: ${view.text}")
            is ImageButton -> println("play button")
        }
    }
}

/** The view and all views under it, in drawing order. */
fun View.tree(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).tree() } } ?: emptyList())
