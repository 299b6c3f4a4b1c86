// Stand-in for Firebase Cloud Messaging, whose servers and Google Play services can't be had here:
// only the members that PushService calls. Subscriptions are kept on the device, in memory.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
    open fun onNewToken(token: String?) {}
    open fun onMessageReceived(remoteMessage: RemoteMessage?) {}
}

class FirebaseMessaging private constructor() {
    val topics = mutableSetOf<String>()

    /**
     * Returns nothing, unlike Firebase, whose subscribeToTopic returns a Task that can fail.
     */
    fun subscribeToTopic(topic: String) {
        topics.add(topic)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}

class RemoteMessage(val data: Map<String, String>, val notification: Notification? = null) {
    class Notification(val title: String?, val body: String?)
}
