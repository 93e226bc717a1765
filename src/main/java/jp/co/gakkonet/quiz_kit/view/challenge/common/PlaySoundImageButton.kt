/*
 * An image button with the platform play icon that passes each tap to whatever PlayQuestionHandler
 * was set last. It stores the question it was given for its description.
 */
package jp.co.gakkonet.quiz_kit.view.challenge.common

import android.content.Context
import android.widget.ImageButton
import jp.co.gakkonet.quiz_kit.model.question.Question

/** The platform's play icon; a tap goes to the PlayQuestionHandler. */
class PlaySoundImageButton(context: Context) : ImageButton(context) {
    interface PlayQuestionHandler {
        fun onPlayQuestionTapped()
    }

    private var playQuestionHandler: PlayQuestionHandler? = null
    private var question: Question? = null

    init {
        setImageResource(android.R.drawable.ic_media_play)
        // A tap before setPlayQuestionHandler has been called does nothing, because the handler is
        // still null.
        setOnClickListener { playQuestionHandler?.onPlayQuestionTapped() }
    }

    fun setPlayQuestionHandler(playQuestionHandler: PlayQuestionHandler) {
        this.playQuestionHandler = playQuestionHandler
    }

    fun setQuestionForDescription(question: Question) {
        this.question = question
    }
}
