/*
 * Holds media notification arguments: track details, an artwork URL, a command string for each
 * transport action, and playback state. getExtender builds a MediaNotificationStyle from the
 * NotificationInfo it is given.
 */
package com.fenvolia.common8

import android.media.session.PlaybackState
import com.fenvolia.common.App
import com.fenvolia.common.tasker.Command

class ArgsNotificationInfoMedia @JvmOverloads constructor(
    var trackName: String? = null,
    var albumName: String? = null,
    var artistName: String? = null,
    var iconUrl: String? = null,
    var playCommand: String? = null,
    var pauseCommand: String? = null,
    var previousCommand: String? = null,
    var nextCommand: String? = null,
    @Transient
    var sendCommand: (String?) -> Unit = { Command.sendCommandToAutoApps(App.getContext(), it) },
    var playbackState: Int = PlaybackState.STATE_PLAYING,
    var playbackPosition: Long = 0L,
    var playbackDuration: Long? = null
) : NotificationExtenderFactory() {
    override fun getExtender(notificationInfo: NotificationInfo): MediaNotificationStyle {
        return MediaNotificationStyle(notificationInfo)
    }

    // True only for STATE_PLAYING; paused, buffering and every other state count as not playing.
    val isPlaying: Boolean
        get() = playbackState == PlaybackState.STATE_PLAYING
}
