/*
 * Turns media playback arguments into an Android media-style notification backed by the shared
 * MediaSession, and announces track changes through music-player broadcasts. prepare sends the
 * broadcasts. buildNotification loads the session with metadata, playback state and callbacks that
 * send button presses back as commands through the args, then attaches the session token to the
 * notification style. Because the session is shared, each build replaces the callback, metadata
 * and state set by the one before.
 */
package com.fenvolia.common8

import android.app.Notification
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Build
import android.os.Bundle
import android.os.Handler
import reactive.runSingle
import com.fenvolia.common.web.ImageManager
import io.reactivex.Single
import java.util.Random

class MediaNotificationStyle(notificationInfo: NotificationInfo) :
    NotificationHandler<ArgsNotificationInfoMedia>(notificationInfo) {
    private val minSdkVersion = Build.VERSION_CODES.LOLLIPOP

    fun getMetaChangedAction(): String {
        return "com.android.music.metachanged"
    }

    fun getPlaybackCompleteAction(): String {
        return "com.android.music.playbackcomplete"
    }


    fun getPlayStateChangedAction(): String {
        return "com.android.music.playstatechanged"
    }

    /**
     * Each broadcast gets a random id; ListSize and position are fixed values, not read from
     * media.
     */
    private fun sendPlayerBroadcast(action: String, media: ArgsNotificationInfoMedia) {
        val intent = Intent(action)
        intent.putExtra("id", Random().nextInt())
        intent.putExtra("artist", media.artistName)
        intent.putExtra("album", media.albumName)
        intent.putExtra("track", media.trackName)
        intent.putExtra("playing", media.isPlaying)
        intent.putExtra("ListSize", 1)
        intent.putExtra("duration", media.playbackDuration)
        intent.putExtra("position", 1)
        context.sendBroadcast(intent)
    }

    override fun buildNotification(
        builder: Notification.Builder,
        args: ArgsNotificationInfoMedia
    ): ActionResult {
        // Returns an unsuccessful result and leaves builder untouched when the notification info
        // does not use media style.
        if (!notificationInfo.willUseMediaStyle()) return ActionResult(
            false
        )
        val actionsToShowInMediaNotification = notificationInfo.actionsToShowInMediaNotification
        val icon = ImageManager.getImage(context, args.iconUrl)

        // The artist name fills both the artist and album-artist keys, and one bitmap serves as
        // both art and album art.
        val mediaData = MediaMetadata.Builder()
            .putText(MediaMetadata.METADATA_KEY_TITLE, args.trackName)
            .putText(MediaMetadata.METADATA_KEY_ALBUM, args.albumName)
            .putText(MediaMetadata.METADATA_KEY_ALBUM_ARTIST, args.artistName)
            .putText(MediaMetadata.METADATA_KEY_ARTIST, args.artistName)
            .putBitmap(MediaMetadata.METADATA_KEY_ART, icon)
            .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, icon)
        // Duration is set only when known; otherwise the metadata has no duration key.
        args.playbackDuration?.let {
            mediaData.putLong(MediaMetadata.METADATA_KEY_DURATION, it)
        }
        val playbackState = args.playbackState
        val playbackPosition = args.playbackPosition
        val playbackStateBuilder = PlaybackState.Builder()
            .apply {
                setActions(
                    PlaybackState.ACTION_PLAY.toLong() or
                            PlaybackState.ACTION_PAUSE.toLong() or
                            PlaybackState.ACTION_PLAY_PAUSE.toLong() or
                            PlaybackState.ACTION_SKIP_TO_NEXT.toLong() or
                            PlaybackState.ACTION_SKIP_TO_PREVIOUS.toLong() or
                            PlaybackState.ACTION_STOP.toLong()
                )
                // Speed 1.0 means the position advances at normal rate while the state is playing.
                setState(playbackState, playbackPosition, 1.0f)
            }
        var session = MediaSessionHolder.instance.session
        // Handler() binds to the looper of the thread that runs this block, so session callbacks
        // arrive there; blockingGet holds this method until the Single from runSingle completes,
        // before metadata and state are pushed.
        runSingle {
            session.setCallback(object : MediaSession.Callback() {
                // Custom actions pass their action name straight through as the command.
                override fun onCustomAction(action: String, extras: Bundle?) {
                    args.sendCommand(action)
                }

                override fun onPause() {
                    args.sendCommand(args.pauseCommand)
                }

                override fun onPlay() {
                    args.sendCommand(args.playCommand)
                }

                override fun onSkipToNext() {
                    args.sendCommand(args.nextCommand)
                }

                override fun onSkipToPrevious() {
                    args.sendCommand(args.previousCommand)
                }
            }, Handler())
            Single.just("")
        }.blockingGet()
        session.setMetadata(mediaData.build())
        session.setPlaybackState(playbackStateBuilder.build())
        session.isActive = true
        // Lets the active session receive media buttons and transport controls, which the
        // callbacks above handle.
        session.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS or MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS)
        // Compact view shows the action indices chosen by the notification info, and the session
        // token ties these controls to the session.
        builder.setStyle(Notification.MediaStyle()
            .setShowActionsInCompactView(*actionsToShowInMediaNotification)
            .setMediaSession(session.sessionToken))
        // Registers GenericActionStopMediaSession as the delete action of the notification info.
        notificationInfo.setActionDelete(GenericActionStopMediaSession())
        return ActionResult(true)
    }

    override fun prepare(args: ArgsNotificationInfoMedia) {
        // The play-state broadcast goes first, then metachanged while playing or playbackcomplete
        // otherwise.
        sendPlayerBroadcast(getPlayStateChangedAction(), args)
        sendPlayerBroadcast(
            if (args.isPlaying) getMetaChangedAction() else getPlaybackCompleteAction(),
            args
        )
    }

    /**
     * MediaSession and Notification.MediaStyle exist only from API 21.
     */
    override val minSdk: Int
        get() = minSdkVersion
}
