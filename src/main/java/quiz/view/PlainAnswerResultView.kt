/*
 * Reports a question result as plain text, taking the answer from the question's
 * descriptionAnswer.
 */
package quiz.view

import android.content.Context
import jp.co.gakkonet.quiz_kit.model.challenge.common.Challenge
import jp.co.gakkonet.quiz_kit.model.question.UserAnswer
import jp.co.gakkonet.quiz_kit.view.challenge.question_result.QuestionResultView

class PlainAnswerResultView(challenge: Challenge, showAnswer: Boolean) : QuestionResultView(challenge, showAnswer) {
    override fun usesTextAnswer(): Boolean = true

    /**
     * Only '\n' is removed, so "A\nB" shows as "AB".
     */
    override fun answerText(context: Context, userAnswer: UserAnswer): String =
        userAnswer.question.descriptionAnswer.replace("\n", "")

    companion object {
        // Re-exposes the parent's resultStyle as a static field for Java callers.
        @JvmField
        val resultStyle = QuestionResultView.resultStyle
    }
}
