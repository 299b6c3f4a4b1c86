/*
 * Handles Firebase Cloud Messaging events. On each new token it subscribes the device to the "all"
 * topic, and on each message it posts a system notification. The title and body come from the
 * message's notification part and default to empty strings. The "website" data value is carried as
 * an extra. Tapping the notification opens NotificationActivity, which loads that page.
 */
package com.zenletec.shop.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zenletec.shop.NotificationActivity
import com.zenletec.shop.R

class PushService : FirebaseMessagingService() {
    override fun onNewToken(token: String?) {
        super.onNewToken(token)

       // This runs on every token refresh, so the topic subscription is made for whichever token
       // is current.
       FirebaseMessaging.getInstance().subscribeToTopic("all")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)
        var title = ""
        var body = ""

        if (remoteMessage!!.notification != null) {
            if (remoteMessage.notification!!.title != null) title = remoteMessage.notification!!.title!!
            if (remoteMessage.notification!!.body != null) body = remoteMessage.notification!!.body!!
        }

        val intent = Intent(this, NotificationActivity::class.java)

        // A message without a "website" data key puts a null extra, so NotificationActivity loads
        // nothing and leaves at once.
        intent.putExtra("website", remoteMessage.data["website"])
        // If NotificationActivity is already on top of its task, this flag reuses it rather than
        // creating another instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        showNotification(this, title, body, intent)
    }

    private fun getNotificationIcon(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            R.mipmap.ic_launcher
        } else {
            R.mipmap.ic_launcher
        }
    }

    fun showNotification(context: Context, title: String, body: String, intent: Intent) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels are required from Android O. Creating one with an existing ID adds no
        // duplicate, so this can run for every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) notificationManager.createNotificationChannel(NotificationChannel("lcp-shop-01", "Acme Store", NotificationManager.IMPORTANCE_HIGH))

        val notificationBuilder = NotificationCompat.Builder(context, "lcp-shop-01")
            .setSmallIcon(getNotificationIcon())
            .setContentTitle(title)
            .setAutoCancel(true)
            .setContentText(body)

        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntent(intent)

        // The request code 0 and notification ID 1 are fixed. Each new message therefore replaces
        // the previous notification, and FLAG_UPDATE_CURRENT puts the latest extras into the
        // pending intent.
        val resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
        notificationBuilder.setContentIntent(resultPendingIntent)
        notificationManager.notify(1, notificationBuilder.build()) // ID of notification
    }
}
