/*
 * Shows one page named by a notification, using the same activity_main layout as MainActivity.
 * Without a "website" extra, it calls onBackPressed at once instead of loading anything.
 */
package com.zenletec.shop

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView

class NotificationActivity : AppCompatActivity() {
    lateinit var webViewCustom: WebViewCustom
    var siteUrl: String = "https://acme-store.example/"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        webViewCustom = findViewById(R.id.webview)


        if (intent.extras != null && intent.extras.getString("website") != null) {
            webViewCustom.loadUrl(siteUrl + intent.extras.getString("website"))

            findViewById<TextView>(R.id.back_button).setOnClickListener {
                onBackPressed()
            }
        } else {
            onBackPressed()
        }


    }
}
