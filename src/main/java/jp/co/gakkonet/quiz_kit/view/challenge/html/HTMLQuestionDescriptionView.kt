/*
 * A frame whose only child is the JsWebView that a subclass builds. Setting question sends that
 * question's script to the page, and setting isShowAnswer passes the flag on to the subclass.
 */
package jp.co.gakkonet.quiz_kit.view.challenge.html

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import jp.co.gakkonet.quiz_kit.model.challenge.common.Challenge
import jp.co.gakkonet.quiz_kit.model.question.Question
import webview.JsWebView

/** Shows a question as an HTML page in the JsWebView that createWebView makes. */
abstract class HTMLQuestionDescriptionView(context: Context, attrs: AttributeSet?, defStyle: Int) : FrameLayout(context, attrs, defStyle) {
    /**
     * createWebView runs inside this base constructor, so a subclass's own property initializers
     * have not run yet when it is called.
     */
    val webView: JsWebView? = createWebView(context).also { addView(it) }

    open var question: Question? = null
        set(question) {
            field = question
            // The script can be handed over before the page has loaded, because JsWebView queues
            // it until onPageFinished. A null question sends nothing.
            question?.let { webView?.runScript(questionScript(it)) }
        }

    var isShowAnswer = false
        set(isShowAnswer) {
            field = isShowAnswer
            // Every assignment reaches the subclass, including one that repeats the current value.
            onSetIsShowAnswer(isShowAnswer)
        }

    abstract fun createWebView(context: Context): JsWebView
    abstract fun onChallengeStart(challenge: Challenge)
    abstract fun onSetIsShowAnswer(isShowAnswer: Boolean)
    abstract fun questionScript(question: Question): String
}
