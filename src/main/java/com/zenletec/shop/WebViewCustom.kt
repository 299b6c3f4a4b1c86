/*
 * A WebView that sets its own settings and shows a loading dialog while pages load. Every followed
 * link is loaded again inside this same view. Starting a page shows the dialog, and either the
 * page finishing or progress passing 70 closes it.
 */
package com.zenletec.shop

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

class WebViewCustom(context: Context?, attrs: AttributeSet?) : WebView(context, attrs) {

    private  lateinit var alert: AlertDialog

    init {

        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true

        // The view only works inside an AppCompatActivity. Any other Context makes this cast throw
        // ClassCastException during inflation.
        val activity = context as AppCompatActivity
        val view = activity.layoutInflater.inflate(R.layout.loader_layout, null)

        // Loading dialog shown while a page is loading
        alert = AlertDialog.Builder(context).setCancelable(false).setView(view).create()
        alert.window.setBackgroundDrawableResource(R.drawable.loader_base_backgroud_inset)

        webViewClient = object : WebViewClient() {

            // The URL is loaded here by hand and true is returned, so navigation stays in this
            // view and no other app is asked to handle it.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                view?.loadUrl(request?.url.toString())
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                alert.show()
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                alert.cancel()
                super.onPageFinished(view, url)
            }
        }

        webChromeClient = object: WebChromeClient() {

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The dialog closes before onPageFinished, for example at 71 percent, so the page
                // can be seen while its last parts load.
                if (newProgress > 70) {
                    alert.cancel()
                }
            }
        }

    }

}
