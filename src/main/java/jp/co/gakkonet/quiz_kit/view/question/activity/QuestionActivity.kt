/*
 * Reads the challenge from assets/questions.json and shows its questions one at a time, each in a
 * fresh PlaySoundQuestionView above one shared button. The button toggles on userAnswer. While it
 * is null, a tap answers: it records the answer, reveals the answer in the description and inserts
 * the result view. Once it is set, a tap moves to the next question or finishes after the last.
 * Each lifecycle callback is also forwarded to every listener in lifecycleListeners.
 */
package jp.co.gakkonet.quiz_kit.view.question.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.LinearLayout.LayoutParams
import app.lifecycle.ActivityLifecycleListener
import jp.co.gakkonet.app_kit.ad.AdNetwork
import jp.co.gakkonet.quiz_kit.model.challenge.common.Challenge
import jp.co.gakkonet.quiz_kit.model.question.Question
import jp.co.gakkonet.quiz_kit.model.question.UserAnswer
import org.json.JSONArray
import quiz.view.PlainAnswerResultView
import quiz.view.PlaySoundQuestionView

/** Runs the challenge in assets/questions.json, one question at a time. */
class QuestionActivity : Activity() {
    /**
     * AdNetwork gets the activity callbacks from here, and its onResume clears isPassingAppOpenAd.
     */
    private val lifecycleListeners = listOf<ActivityLifecycleListener>(AdNetwork)
    private lateinit var challenge: Challenge
    private lateinit var content: LinearLayout
    private lateinit var button: Button
    private lateinit var questionView: PlaySoundQuestionView
    /**
     * Index into challenge.questions. It only grows, and a new question view is built each time it
     * advances.
     */
    private var questionIndex = 0
    /**
     * Null while the shown question waits for its answer. A non-null value makes the next tap
     * advance.
     */
    private var userAnswer: UserAnswer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // org.json's getString throws when a key is missing, so every entry needs both
        // description2 and descriptionAnswer.
        val questions = JSONArray(assets.open("questions.json").bufferedReader().readText())
        challenge = Challenge(List(questions.length()) {
            questions.getJSONObject(it).run { Question(getString("description2"), getString("descriptionAnswer")) }
        })
        content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        button = Button(this).apply { setOnClickListener { onButtonTapped() } }
        setContentView(content)
        showQuestion()
        // This must come after showQuestion, which initializes the lateinit questionView. It
        // reaches only the first question's description view.
        questionView.descriptionView.onChallengeStart(challenge)
        lifecycleListeners.forEach { it.activityOnCreate(this) }
    }

    private fun showQuestion() {
        userAnswer = null
        questionView = PlaySoundQuestionView(this)
        questionView.setQuestion(challenge.questions[questionIndex])
        content.removeAllViews()
        // A height of 0 with weight 1 makes the question view fill whatever space the button
        // leaves.
        content.addView(questionView, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        content.addView(button)
        button.text = "答える"
    }

    private fun onButtonTapped() {
        if (userAnswer == null) {
            val userAnswer = UserAnswer(challenge.questions[questionIndex])
            this.userAnswer = userAnswer
            questionView.onAnswered(challenge, userAnswer)
            questionView.descriptionView.isShowAnswer = true
            // Index 1 puts the result between the question view and the button.
            content.addView(PlainAnswerResultView(challenge, true).createView(this, userAnswer), 1)
            button.text = "次へ"
        } else if (++questionIndex < challenge.questions.size) {
            showQuestion()
        } else {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        lifecycleListeners.forEach { it.activityOnPause(this) }
    }

    override fun onResume() {
        super.onResume()
        lifecycleListeners.forEach { it.activityOnResume(this) }
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleListeners.forEach { it.activityOnDestroy(this) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        lifecycleListeners.forEach { it.activityOnNewIntent(this, intent) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        lifecycleListeners.forEach { it.onRequestPermissionsResult(this, requestCode, permissions, grantResults) }
    }
}
