package jp.co.gakkonet.quiz_kit.model.question

/** description2 is the listening window, "start:end" in seconds. */
class Question(val description2: String?, val descriptionAnswer: String)

class UserAnswer(val question: Question)
