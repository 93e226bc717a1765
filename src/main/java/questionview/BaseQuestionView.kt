/*
 * Inflates layoutResID without attaching it, adds its RelativeLayout root as this frame's child,
 * and pins descriptionView to the bottom of that root. Siblings in the layout can then position
 * themselves against the description view's fixed id; the tests show the play button placed above
 * it. setQuestion only forwards the question to descriptionView, which runs the page script.
 * Subclasses decide what answering does.
 */
package questionview

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams
import android.widget.FrameLayout
import android.widget.RelativeLayout
import jp.co.gakkonet.quiz_kit.R
import jp.co.gakkonet.quiz_kit.model.challenge.common.Challenge
import jp.co.gakkonet.quiz_kit.model.question.Question
import jp.co.gakkonet.quiz_kit.model.question.UserAnswer
import jp.co.gakkonet.quiz_kit.view.challenge.html.HTMLQuestionDescriptionView

/** Inflates layoutResID, whose root RelativeLayout holds descriptionView at its bottom. */
@Suppress("UNUSED_PARAMETER")
abstract class BaseQuestionView(activity: Activity, layoutResID: Int, val descriptionView: HTMLQuestionDescriptionView, option: Int) : FrameLayout(activity) {
    /**
     * Passing this as the parent with attachToRoot false keeps the layout params from the XML root
     * until addView in init.
     */
    val questionContainer = LayoutInflater.from(activity).inflate(layoutResID, this, false) as RelativeLayout

    init {
        addView(questionContainer)
        // RelativeLayout rules in the inflated layout refer to this id, so it has to match the one
        // they name.
        descriptionView.id = R.id.description_html_view
        questionContainer.addView(descriptionView, RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        })
    }

    open fun setQuestion(question: Question) {
        descriptionView.question = question
    }

    abstract fun onAnswered(challenge: Challenge, userAnswer: UserAnswer)
}
