package webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

/** A WebView with JavaScript that loads url; scripts given before the page has loaded wait for it, in order. */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class JsWebView(context: Context, attrs: AttributeSet?, defStyle: Int, url: String) : WebView(context, attrs, defStyle) {
    private var pendingScripts: MutableList<String>? = mutableListOf()

    init {
        settings.javaScriptEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                pendingScripts?.forEach { evaluateJavascript(it, null) }
                pendingScripts = null
            }
        }
        loadUrl(url)
    }

    fun runScript(script: String) {
        pendingScripts?.add(script) ?: evaluateJavascript(script, null)
    }
}
