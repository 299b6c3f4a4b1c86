/*
 * Robolectric tests for PushService, which is created fresh for each test. A new token must
 * subscribe the device to the all topic. Each message must post notification 1 on channel
 * lcp-shop-01, and tapping it must open NotificationActivity with the message's website value.
 */
package com.zenletec.shop.services

import android.app.Notification
import android.app.NotificationManager
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.zenletec.shop.NotificationActivity
import com.zenletec.shop.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushServiceTest {
    private val service = Robolectric.buildService(PushService::class.java).create().get()

    @Test fun newTokenSubscribesToAll() {
        service.onNewToken("token")
        // This reads the stub's single shared instance, so the set equals exactly {all} only while
        // nothing else in the run subscribes to another topic.
        assertEquals(setOf("all"), FirebaseMessaging.getInstance().topics)
    }

    @Test fun messagePostsOneNotificationThatOpensItsLink() {
        val notifications = service.getSystemService(NotificationManager::class.java)!!
        val manager = shadowOf(notifications)
        // These checks run after each message; a size of one with id 1 shows that a second message
        // replaces the first under the same id rather than adding a notification.
        fun check(title: String, body: String, link: String) {
            assertEquals(1, manager.allNotifications.size)
            val n = manager.getNotification(1)
            assertEquals("lcp-shop-01", n.channelId)
            assertEquals(R.mipmap.ic_launcher, n.smallIcon.resId)
            assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
            assertEquals(body, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
            assertTrue(n.flags and Notification.FLAG_AUTO_CANCEL != 0)
            // savedIntent is the intent the PendingIntent was built from, which is how the tap
            // target is read.
            val tap = shadowOf(n.contentIntent).savedIntent
            assertEquals(NotificationActivity::class.java.name, tap.component!!.className)
            assertEquals(link, tap.getStringExtra("website"))
        }
        service.onMessageReceived(RemoteMessage(mapOf("website" to "sale"), RemoteMessage.Notification("Sale", "Today")))
        val channel = notifications.getNotificationChannel("lcp-shop-01")
        assertEquals("Acme Store", channel.name)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        check("Sale", "Today", "sale")
        // A data-only message has no notification part, so its title and body are expected to fall
        // back to empty strings.
        service.onMessageReceived(RemoteMessage(mapOf("website" to "new")))
        check("", "", "new")
    }
}
