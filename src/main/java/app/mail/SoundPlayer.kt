/*
 * Keeps one shared MediaPlayer. Load releases the old player first, and play before load does
 * nothing.
 */
package app.mail

import android.content.Context
import android.media.MediaPlayer

object SoundPlayer {
    fun play(){
        player?.start()
    }
    fun load(context: Context, soundId:Int){
        player?.release()
        player = MediaPlayer.create(context, soundId)
    }
    private var player: MediaPlayer? = null
}
