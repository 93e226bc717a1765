package jp.co.gakkonet.quiz_kit.view.challenge.question_result

import android.content.Context
import android.view.View
import android.widget.TextView
import jp.co.gakkonet.quiz_kit.model.challenge.common.Challenge
import jp.co.gakkonet.quiz_kit.model.question.UserAnswer

/** The result of one answer; its view shows answerText when the text answer is used and shown. */
abstract class QuestionResultView(val challenge: Challenge, val showAnswer: Boolean) {
    abstract fun usesTextAnswer(): Boolean

    abstract fun answerText(context: Context, userAnswer: UserAnswer): String

    fun createView(context: Context, userAnswer: UserAnswer): View = TextView(context).apply {
        setTextAppearance(resultStyle)
        if (usesTextAnswer() && showAnswer) text = answerText(context, userAnswer)
    }

    companion object {
        @JvmField
        val resultStyle = android.R.style.TextAppearance_Large
    }
}
