package jp.co.gakkonet.quiz_kit

class AppInfo(val id: String, val bundleID: String)

object QuizKit {
    /** bundleID is the manifest's package. */
    val appInfo = AppInfo("eikaiwalistening", "jp.co.gakkonet.eikaiwalistening")
}
