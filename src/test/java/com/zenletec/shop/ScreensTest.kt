/*
 * Robolectric tests that take MainActivity and NotificationActivity through their full lifecycle
 * and check what their web view loads, how the back button and back key close them, when the
 * loading dialog shows and how a notification link is handed on. Each test builds fresh activities
 * with the two helpers below. The assertions read the web view's shadow, which records loaded
 * URLs, history and back calls without a real browser engine.
 */
package com.zenletec.shop

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * The home page both activities are expected to load, compared exactly against lastLoadedUrl,
     * query string included.
     */
    private val home = "https://acme-store.example/?wpam_id=3"

    /**
     * setup() runs the activity through create, start, resume and visible, so its first page load
     * has already happened when this returns.
     */
    private fun main(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /**
     * Puts the link in the website extra; passing null gives an intent whose extra holds null,
     * which the tests use to check the activity closes.
     */
    private fun linked(link: String?) = Robolectric.buildActivity(NotificationActivity::class.java,
        Intent().putExtra("website", link)).setup().get()

    @Test fun launcherStartsMainActivityOnTheHomePage() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals(home, shadowOf(main(intent).webViewCustom).lastLoadedUrl)
    }

    @Test fun backStepsThroughHistoryThenCloses() {
        val activity = main()
        // With entries a and b the view can go back once, so the click steps back, and the next
        // back press finds no earlier page and finishes the activity.
        shadowOf(activity.webViewCustom).run { pushEntryToHistory("a"); pushEntryToHistory("b") }
        activity.findViewById<TextView>(R.id.back_button)!!.performClick()
        assertEquals(1, shadowOf(activity.webViewCustom).goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)

        // No history is pushed here, and the notification screen's back button is expected to
        // close it on the first click.
        val notification = linked("sale")
        notification.findViewById<TextView>(R.id.back_button)!!.performClick()
        assertTrue(notification.isFinishing)
    }

    @Test fun loaderShowsWhileAPageLoadsAndLinksStayInTheView() {
        val view = main().webViewCustom
        assertTrue(view.settings.javaScriptEnabled && view.settings.builtInZoomControls)
        assertFalse(view.settings.displayZoomControls)
        // Takes the clients the activity installed, so page events can be fired by hand.
        val client = shadowOf(view).webViewClient
        val chrome = shadowOf(view).webChromeClient
        client.onPageStarted(view, home, null)
        val loader = ShadowDialog.getLatestDialog()
        assertTrue(loader.isShowing)
        client.onPageFinished(view, home)
        assertFalse(loader.isShowing)
        client.onPageStarted(view, home, null)
        // Progress 70 keeps the dialog up and 71 hides it, so a page counts as loaded only once
        // progress passes 70.
        chrome.onProgressChanged(view, 70)
        assertTrue(loader.isShowing)
        chrome.onProgressChanged(view, 71)
        assertFalse(loader.isShowing)

        val link = "https://acme-store.example/sale"
        // True means the client handled the link itself, and the next assert shows it was loaded
        // in this same view.
        assertTrue(client.shouldOverrideUrlLoading(view, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }))
        assertEquals(link, shadowOf(view).lastLoadedUrl)
    }

    @Test fun notificationLinkOpensNotificationActivityOverTheHomePage() {
        // A website extra on the launch intent should start NotificationActivity with the same
        // value while MainActivity still loads the home page beneath it.
        val activity = main(Intent().putExtra("website", "sale"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NotificationActivity::class.java.name, started.component!!.className)
        assertEquals("sale", started.getStringExtra("website"))
        assertEquals(home, shadowOf(activity.webViewCustom).lastLoadedUrl)
    }

    @Test fun notificationActivityLoadsTheLinkAndClosesWithoutOne() {
        val activity = linked("sale")
        // The bare value sale is expected to be appended to the store origin.
        assertEquals("https://acme-store.example/sale", shadowOf(activity.webViewCustom).lastLoadedUrl)
        assertFalse(activity.isFinishing)
        // With no link there is nothing to show, so the activity is expected to finish during
        // setup.
        assertTrue(linked(null).isFinishing)
    }
}
