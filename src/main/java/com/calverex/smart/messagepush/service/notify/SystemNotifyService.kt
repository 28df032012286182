/*
 * Forwards posted notifications and media metadata from the phone as NotificationInfo events, and
 * runs as the system's notification listener and as a RemoteController client. Notifications from
 * packages that are neither system nor music are decoded off the callback thread, and ongoing ones
 * pass through a remote-config decision before reaching sendNotificationBroadcast. Music is
 * handled separately: the RemoteController callbacks build a "title - artist" string, store it in
 * MusicUtils and send it with type MUSIC. The remote controller is registered in onCreate and
 * unregistered in onDestroy, and a lost listener connection triggers a component toggle and
 * rebind.
 */
package com.calverex.smart.messagepush.service.notify

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.RemoteController
import android.os.IBinder
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.text.TextUtils
import androidx.annotation.RequiresApi
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.asynclib.schedulers.ThreadEnv
import com.calverex.smart.messagepush.api.bean.NotificationInfo
import com.calverex.smart.messagepush.event.NotificationSendEvent
import com.calverex.smart.messagepush.impl.AppPackage
import com.calverex.smart.messagepush.impl.MusicType
import com.calverex.smart.messagepush.impl.NotifyType
import com.calverex.smart.messagepush.impl.SystemPackage
import com.calverex.smart.messagepush.utils.MusicUtils
import com.calverex.smart.messagepush.utils.NotifyMessageUtils
import com.calverex.smart.thingtangramapi.TangramApiService

@RequiresApi(18)
class SystemNotifyService : NotificationListenerService(), RemoteController.OnClientUpdateListener {
    private var remoteController: RemoteController? = null
    private var audioManager: AudioManager? = null
    /**
     * Evaluated once; if the lookup throws, null is cached, and every config read in
     * onNotificationPosted then falls back to false, false and 0.
     */
    private val tangramApiService by lazy {
        try {
            MicroContext.findServiceByName<TangramApiService>(TangramApiService::class.java.name)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    /**
     * One instance is shared by onNotificationPosted and onNotificationRemoved, so its tracked
     * notifications are added and dropped in step.
     */
    private val notifyFilterHelper: NotifyFilterHelper? by lazy {
        NotifyFilterHelper()
    }

    override fun onCreate() {
        super.onCreate()
        L.i("AIBUDS_SystemNotifyService_TAG", "SystemNotifyService onCreate")
        try {
            // Caught so that a failed registration does not stop the listener service from being
            // created.
            registerRemoteController()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        L.i("AIBUDS_SystemNotifyService_TAG", "SystemNotifyService onDestroy")
        unregisterRemoteController()
    }

    override fun onNotificationPosted(statusBarNotification: StatusBarNotification?) {
        super.onNotificationPosted(statusBarNotification)
    }

    /**
     * The two-argument overload holds all the forwarding logic; the one-argument overload above
     * only calls super.
     */
    override fun onNotificationPosted(
        statusBarNotification: StatusBarNotification?,
        rankingMap: NotificationListenerService.RankingMap?
    ) {
        val packageName = statusBarNotification?.packageName
        val isOngoing = statusBarNotification?.isOngoing
        val isClearable = statusBarNotification?.isClearable
        L.i(
            "AIBUDS_SystemNotifyService_TAG",
            "packageName:" + packageName + ", isOngoing:" + isOngoing + ", isClearable:" + isClearable
        )
        // The three config values are read on the callback thread and captured by the executor
        // task below.
        val identifierDemotionMsgFilter = tangramApiService?.path("wearable:config")
            ?.valueBoolean("identifierDemotionMsgFilter", false) ?: false
        val identifierFilterAllOngoing = tangramApiService?.path("wearable:config")
            ?.valueBoolean("identifierFilterAllOngoing", false) ?: false
        val ongoingValidPeriod = tangramApiService?.path("wearable:config")
            ?.valueLong("ongoingValidPeriod", 0L) ?: 0L
        L.i(
            "AIBUDS_SystemNotifyService_TAG",
            "identifierDemotionMsgFilter:" + identifierDemotionMsgFilter + ", identifierFilterAllOngoing:" + identifierFilterAllOngoing + ", ongoingValidPeriod:" + ongoingValidPeriod
        )
        // Decoding and sending happen on the executor, so a slow content extraction does not block
        // the listener callback.
        ThreadEnv.executor().execute {
            packageName?.let {
                // Worked cases: not ongoing means it is sent; ongoing with
                // identifierDemotionMsgFilter true is sent; ongoing with that flag false and
                // identifierFilterAllOngoing true is dropped; ongoing with both flags false is
                // left to notifyFilterHelper with ongoingValidPeriod.
                if (!SystemPackage.isSystemPackage(it) && !MusicType.isMusicPackage(it)) {
                    // A null content ends the task; this cannot skip the music step below, because
                    // music packages never enter this branch.
                    val notification = NotifyMessageUtils.getNotifyContent(statusBarNotification) ?: return@execute
                    if (statusBarNotification?.isOngoing != true || identifierDemotionMsgFilter) {
                        sendNotificationBroadcast(it, notification)
                    } else if (!identifierFilterAllOngoing) {
                        val isValid = notifyFilterHelper?.isValidNotification(
                            statusBarNotification,
                            notification,
                            ongoingValidPeriod
                        ) ?: true
                        if (!isValid) {
                            return@execute
                        }
                        sendNotificationBroadcast(it, notification)
                    }
                }
                // Music notifications are not forwarded here; only the package is recorded, while
                // track text comes from the RemoteController callbacks.
                if (MusicType.isMusicPackage(it)) {
                    MusicUtils.setMusicPackage(it)
                }
            }
        }
    }

    override fun onNotificationRemoved(statusBarNotification: StatusBarNotification?) {
        super.onNotificationRemoved(statusBarNotification)
        notifyFilterHelper?.removeNotification(statusBarNotification)
    }

    /**
     * Uses type MUSIC, which lets even null or empty content past the empty check in
     * sendNotificationBroadcast.
     */
    private fun sendMusicNotification(content: String?) {
        val notifyContent = Pair(content, NotifyType.MUSIC)
        sendNotificationBroadcast(AppPackage.Music.packageName, notifyContent)
    }

    private fun registerRemoteController() {
        // This service is the update listener, so the onClient* callbacks below fire only after
        // registration succeeds.
        remoteController = RemoteController(MicroContext.getApplication(), this)
        audioManager = MicroContext.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val isRegistered = audioManager?.registerRemoteController(remoteController)
        if (isRegistered == true) {
            try {
                // The sync mode is only set when registerRemoteController returned true; a
                // rejected mode is logged and ignored.
                remoteController?.setSynchronizationMode(RemoteController.POSITION_SYNCHRONIZATION_CHECK)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        L.i("AIBUDS_SystemNotifyService_TAG", "registerRemoteController registered:" + isRegistered)
    }

    override fun onClientPlaybackStateUpdate(state: Int) {
    }

    override fun onClientPlaybackStateUpdate(state: Int, stateChangeTimeMs: Long, currentPosMs: Long, speed: Float) {
        L.i("AIBUDS_SystemNotifyService_TAG", "onClientPlaybackStateUpdate: $state")
        // Resends the last stored track string rather than the playback state itself.
        sendMusicNotification(MusicUtils.getMusicInfo())
    }

    override fun onClientTransportControlUpdate(transportControlFlags: Int) {
    }

    override fun onClientMetadataUpdate(metadataEditor: RemoteController.MetadataEditor?) {
        // A missing key yields the literal text "null" instead of a null value.
        val artist = metadataEditor?.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, "null")
        val album = metadataEditor?.getString(MediaMetadataRetriever.METADATA_KEY_ALBUM, "null")
        val title = metadataEditor?.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, "null")
        L.i("AIBUDS_SystemNotifyService_TAG", "artist: $artist, album: $album, title: $title")
        val trimArtist = artist?.trim()
        // Example: title "Song" with artist "Band" gives "Song - Band"; with an empty artist it
        // gives "Song".
        var musicStr = title
        if (!TextUtils.isEmpty(artist)) {
            musicStr = "$musicStr - $artist"
        }
        // Stored so that later playback-state updates can resend the same text.
        MusicUtils.setMusicInfo(musicStr)
        sendMusicNotification(musicStr)
    }

    private fun unregisterRemoteController() {
        // audioManager stays null if registration never ran, and then nothing is unregistered.
        audioManager?.unregisterRemoteController(remoteController)
    }

    private fun sendNotificationBroadcast(
        packageName: String,
        notifyContent: Pair<String?, NotifyType>
    ) {
        // Empty content is dropped for every type except MUSIC, so an empty music message still
        // goes out and clears the track on the receiver side.
        if (TextUtils.isEmpty(notifyContent.first) && notifyContent.second != NotifyType.MUSIC) {
            return
        }
        L.i("AIBUDS_SystemNotifyService_TAG", "sendNotificationBroadcast:" + notifyContent.first)
        // Obtains the channel for NotificationSendEvent, fills a NotificationInfo with the
        // content, the enum name of the type and the package, and sends it there.
        val notificationNotify = ThingLiveBus.of(NotificationSendEvent::class.java).a()
        val notifyInfo = NotificationInfo()
        notifyInfo.setContent(notifyContent.first)
        notifyInfo.setNotifyType(notifyContent.second.name)
        notifyInfo.setPackageName(packageName)
        notificationNotify.send(notifyInfo)
    }

    private fun resetComponentEnabled() {
        // Disabling and then re-enabling the component, both without killing the app, makes the
        // system drop and re-register this listener.
        val thisComponent = ComponentName(this, SystemNotifyService::class.java)
        val pm = packageManager
        pm.setComponentEnabledSetting(
            thisComponent,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
        pm.setComponentEnabledSetting(
            thisComponent,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
    }

    private fun restartListenerService() {
        resetComponentEnabled()
        // Rebind is requested only after the component toggle, so the rebind targets the freshly
        // re-enabled component.
        requestRebind(ComponentName(applicationContext, SystemNotifyService::class.java))
    }

    override fun onListenerConnected() {
        super.onListenerConnected()
        L.i("AIBUDS_SystemNotifyService_TAG", "onListenerConnected")
    }

    override fun onBind(intent: Intent?): IBinder? {
        L.i("AIBUDS_SystemNotifyService_TAG", "onBind")
        return super.onBind(intent)
    }

    override fun onListenerDisconnected() {
        super.onListenerDisconnected()
        L.i("AIBUDS_SystemNotifyService_TAG", "onListenerDisconnected")
        try {
            // A disconnect leads straight to a rebind attempt, and any failure is logged and
            // swallowed.
            restartListenerService()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClientChange(isClearing: Boolean) {
        L.i("AIBUDS_SystemNotifyService_TAG", "onClientChange: $isClearing")
        // When the client is cleared, the stored track is wiped and an empty MUSIC message is sent
        // so the receiver clears its display.
        if (isClearing) {
            MusicUtils.clearMusicInfo()
            sendMusicNotification("")
        }
    }

    companion object
}
