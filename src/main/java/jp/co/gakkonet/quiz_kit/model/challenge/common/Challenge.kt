/*
 * Holds the ordered questions that QuestionActivity steps through by index.
 */
package jp.co.gakkonet.quiz_kit.model.challenge.common

import jp.co.gakkonet.quiz_kit.model.question.Question

class Challenge(val questions: List<Question>)
