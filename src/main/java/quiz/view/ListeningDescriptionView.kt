/*
 * Shows the listening description page from app assets and drives its blink timing with JavaScript
 * commands built from each question's description2, which holds start and end seconds as
 * "start:end"; replay reruns the last command.
 */
package quiz.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Toast
import java.util.Locale
import jp.co.gakkonet.quiz_kit.model.challenge.common.Challenge
import jp.co.gakkonet.quiz_kit.model.question.Question
import jp.co.gakkonet.quiz_kit.view.challenge.html.HTMLQuestionDescriptionView
import webview.JsWebView

class ListeningDescriptionView(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : HTMLQuestionDescriptionView(context, attrs, defStyle) {
    private var startCommand = ""

    override fun createWebView(context: Context): JsWebView = JsWebView(context, null, 0, "file:///android_asset/data_html/eikaiwalistening_description.html")

    override fun onChallengeStart(challenge: Challenge) {}

    override fun onSetIsShowAnswer(isShowAnswer: Boolean) {
        if (isShowAnswer) {
            webView?.runScript("showAnswer();")
        }
    }

    override fun questionScript(question: Question): String {
        return startCommand
    }

    override var question: Question?
        get() = super.question
        set(question) {
            // "1.5:3" gives start 1500 and end 3000 ms, producing startListening(500, 1500, 2000,
            // 5000): delay, start, start plus delay, and end plus start plus delay.
            var blinkDelay = 500 //点滅開始までの待ち時間
            var blinkStartTime = 0 //ミリ秒数
            var blinkEndTime = 0
            val splitTimes = question?.description2?.split(":") ?: emptyList()
            if (splitTimes.size == 2) {
                blinkStartTime = (splitTimes[0].toFloat() * 1000).toInt()
                blinkEndTime = (splitTimes[1].toFloat() * 1000).toInt()
                startCommand = String.format(Locale.ENGLISH, "startListening(%d, %d, %d, %d);", blinkDelay, blinkStartTime, blinkStartTime + blinkDelay, blinkEndTime + blinkStartTime + blinkDelay)
            } else {
                Toast.makeText(context,"リスニング秒数の指定が不正です.", Toast.LENGTH_LONG).show()
                startCommand = "startListening(0, 0, 0, 0);"
            }
            // startCommand is already updated and the blink reset before super.question is
            // assigned, so questionScript returns the new question's command.
            webView?.runScript("resetBlink();")
            super.question = question
        }

    fun replay() {
        // Prefixing "re" turns startListening(...) into restartListening(...) with the same
        // timings.
        webView?.runScript("re" + startCommand)
    }
}
