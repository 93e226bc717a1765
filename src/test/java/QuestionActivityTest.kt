/*
 * Drives QuestionActivity through Robolectric with the questions and page from the app's assets,
 * and checks the view tree and the last script each page evaluated. Scripts run only after
 * loadedPage has fired onPageFinished, so tests that check scripts call it first, and again after
 * moving on, because each question brings its own WebView. find expects exactly one view of a
 * type, so a question screen must hold one WebView, one Button and one play button.
 */
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.AppIntentHelper
import jp.co.gakkonet.app_kit.ad.AdNetwork
import jp.co.gakkonet.quiz_kit.model.question.Question
import jp.co.gakkonet.quiz_kit.view.challenge.common.PlaySoundImageButton
import jp.co.gakkonet.quiz_kit.view.question.activity.QuestionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import quiz.view.ListeningDescriptionView
import quiz.view.PlaySoundQuestionView
import quiz.view.R

@RunWith(RobolectricTestRunner::class)
class QuestionActivityTest {
    /**
     * The controller is kept so a test can drive pause and resume later.
     */
    private val controller = Robolectric.buildActivity(QuestionActivity::class.java).setup()
    private val activity = controller.get()

    private val content get() = activity.findViewById<View>(android.R.id.content)!!

    /**
     * single() throws when no view or more than one view matches.
     */
    private inline fun <reified T : View> find(): T = content.tree().filterIsInstance<T>().single()

    @Test
    fun startLoadsThePageAndStartsListeningOnceItHasLoaded() {
        val webView = find<WebView>()
        assertEquals("file:///android_asset/data_html/eikaiwalistening_description.html", shadowOf(webView).lastLoadedUrl)
        // Before onPageFinished the start script is still queued in JsWebView, so nothing has been
        // evaluated.
        assertNull(shadowOf(webView).lastEvaluatedJavascript)
        assertEquals("startListening(500, 1500, 2000, 5000);", content.loadedPage().lastEvaluatedJavascript)
    }

    @Test
    fun playButtonAboveTheDescriptionReplays() {
        val page = content.loadedPage()
        val playButton = find<PlaySoundImageButton>()
        val rules = (playButton.layoutParams as RelativeLayout.LayoutParams).rules
        // The play button's ABOVE rule points at the id that BaseQuestionView gives the
        // description view.
        assertEquals(R.id.description_html_view, rules[RelativeLayout.ABOVE])
        assertTrue(activity.findViewById<View>(R.id.description_html_view) is ListeningDescriptionView)
        playButton.performClick()
        // Replaying sends the same four values as the start, through restartListening.
        assertEquals("restartListening(500, 1500, 2000, 5000);", page.lastEvaluatedJavascript)
    }

    @Test
    fun answerHidesPlayButtonShowsAnswerAndTheResultOnOneLine() {
        val page = content.loadedPage()
        // The first tap answers the current question.
        find<Button>().performClick()
        assertEquals(View.INVISIBLE, find<PlaySoundImageButton>().visibility)
        assertEquals("showAnswer();", page.lastEvaluatedJavascript)
        assertTrue(content.tree().any { it is TextView && it.text == "Where is the station?駅はどこですか?" })
        // Setting a new question makes the play button visible again.
        find<PlaySoundQuestionView>().setQuestion(Question("2:4", ""))
        assertEquals(View.VISIBLE, find<PlaySoundImageButton>().visibility)
    }

    @Test
    fun nextGoesOnToEachQuestionAndFinishesAfterTheLast() {
        find<Button>().performClick()
        // The second tap advances to the next question, whose new page has to be loaded again
        // before its start script appears.
        find<Button>().performClick()
        assertEquals("startListening(500, 2000, 2500, 6500);", content.loadedPage().lastEvaluatedJavascript)
        assertEquals(View.VISIBLE, find<PlaySoundImageButton>().visibility)
        // The asset holds two questions, so the third tap answers the last one and only the fourth
        // finishes.
        find<Button>().performClick()
        assertFalse(activity.isFinishing)
        find<Button>().performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun descriptionWithOnePartShowsTheToastAndZeroes() {
        // This view is built outside the activity's layout, so loadedPage is called on it
        // directly.
        val view = PlaySoundQuestionView(activity)
        // A window with only one part shows the toast and starts listening with zeros.
        view.setQuestion(Question("3", ""))
        assertEquals("リスニング秒数の指定が不正です.", ShadowToast.getTextOfLatestToast())
        assertEquals("startListening(0, 0, 0, 0);", view.loadedPage().lastEvaluatedJavascript)
    }

    @Test
    fun resumeClearsThePassingFlagThatAStartSets() {
        AppIntentHelper.startActivitySafely(activity, Intent(Intent.ACTION_VIEW, Uri.parse("https://example.jp")))
        assertTrue(AdNetwork.isPassingAppOpenAd)
        // Resuming reaches AdNetwork through the activity's lifecycle listeners, and its onResume
        // clears the flag.
        controller.pause().resume()
        assertFalse(AdNetwork.isPassingAppOpenAd)
    }
}
