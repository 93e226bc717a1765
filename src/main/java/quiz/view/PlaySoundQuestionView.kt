/*
 * Builds a listening question screen whose description is a ListeningDescriptionView and adds a
 * play button above it. Tapping the button replays the description's listening script; answering
 * hides the button and setting the next question shows it again.
 */
package quiz.view

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import questionview.BaseQuestionView
import jp.co.gakkonet.quiz_kit.model.challenge.common.Challenge
import jp.co.gakkonet.quiz_kit.model.question.Question
import jp.co.gakkonet.quiz_kit.model.question.UserAnswer
import jp.co.gakkonet.quiz_kit.view.challenge.common.PlaySoundImageButton
import jp.co.gakkonet.quiz_kit.view.question.activity.QuestionActivity

class PlaySoundQuestionView(challengeActivity: QuestionActivity) : BaseQuestionView(challengeActivity, R.layout.view_question_play_sound, ListeningDescriptionView(challengeActivity), 0) {

    private var playButton: PlaySoundImageButton? = null

    /**
     * playButton is read with ?. elsewhere, so onAnswered or setQuestion reached before this runs
     * leave it untouched.
     */
    init {
        setupPlayButton(challengeActivity)
    }

    private fun setupPlayButton(context: Context) {
        val buttonSize = context.resources.getDimensionPixelSize(R.dimen.play_listening_button_size)
        val buttonRightMargin = context.resources.getDimensionPixelSize(R.dimen.play_listening_button_right_margin)
        val playButton = PlaySoundImageButton(context)
        val playButtonLayoutParams = RelativeLayout.LayoutParams(buttonSize, buttonSize)
        // The same margin goes on the right and bottom; the rules pin the button right and above
        // description_html_view.
        playButtonLayoutParams.setMargins(0, 0, buttonRightMargin, buttonRightMargin)
        playButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        playButtonLayoutParams.addRule(RelativeLayout.ABOVE, R.id.description_html_view)
        playButton.layoutParams = playButtonLayoutParams
        playButton.setPlayQuestionHandler(object : PlaySoundImageButton.PlayQuestionHandler{
            // The cast holds because the constructor passes a ListeningDescriptionView as the
            // description view.
            override fun onPlayQuestionTapped() {
                (descriptionView as ListeningDescriptionView).replay()
            }
        })
        questionContainer.addView(playButton)
        this.playButton = playButton
    }

    override fun onAnswered(challenge: Challenge, userAnswer: UserAnswer) {
        // INVISIBLE keeps the button's layout space, so nothing shifts after answering.
        playButton?.visibility = View.INVISIBLE
    }

    override fun setQuestion(question: Question) {
        super.setQuestion(question)
        // Runs after super.setQuestion and makes the button visible again, undoing the hide from
        // onAnswered.
        playButton?.setQuestionForDescription(question)
        playButton?.visibility = View.VISIBLE
    }
}
