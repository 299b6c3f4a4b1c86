/*
 * Hosts the store site in a WebViewCustom and loads the home page with a fixed query parameter. If
 * launched with a "website" extra, it first starts NotificationActivity with that value and still
 * loads its own page underneath. Back presses step through web history before the activity closes.
 */
package com.zenletec.shop

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.TextView

class MainActivity : AppCompatActivity() {

    lateinit var webViewCustom: WebViewCustom
    var siteUrl: String = "https://acme-store.example/"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        webViewCustom = findViewById(R.id.webview)

        // Opened from a notification: forward the linked page to NotificationActivity
        if (intent.extras != null && intent.extras.getString("website") != null)  {
            Log.d("site_link", intent.extras.getString("website"))

            val notificationIntent = Intent(this, NotificationActivity::class.java )
            notificationIntent.putExtra("website", intent.extras.getString("website"))
            startActivity(notificationIntent)

        }

        webViewCustom.loadUrl(siteUrl + "?wpam_id=3")

        // The on-screen back button calls onBackPressed, so it follows the same history-first
        // rule.
        findViewById<TextView>(R.id.back_button).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        if (webViewCustom.canGoBack() ) {
            webViewCustom.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
