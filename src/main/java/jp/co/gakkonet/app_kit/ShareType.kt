package jp.co.gakkonet.app_kit

/** The app a share goes straight to; a blank packageName opens the chooser. */
enum class ShareType(val packageName: String) {
    OTHER(""),
    LINE("jp.naver.line.android"),
    TWITTER("com.twitter.android")
}
