/*
 * Synthesizes a short run of sine tones into one 16-bit mono PCM buffer and plays it through a
 * static AudioTrack. play first closes any current track, renders each note with silent gaps
 * between, writes the whole buffer, starts playback and then schedules close on the main looper.
 * The shared track field and handler let a later play or close cancel that pending release.
 */
package com.zenriren.points24.ui

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import kotlin.math.PI
import kotlin.math.sin

class AudioFeedback {
  private var track: AudioTrack? = null
  private val handler = Handler(Looper.getMainLooper())

  fun play(notes: List<Double>, noteDuration: Double, gapDuration: Double, volume: Double) {
    close()
    // runCatching swallows any failure while building or playing, so play never throws.
    runCatching {
      val sampleRate = 44_100
      val noteSamples = (sampleRate * noteDuration).toInt()
      val gapSamples = (sampleRate * gapDuration).toInt()
      // For example, 3 notes of 0.1 s with 0.05 s gaps gives 3*4410 + 2*2205 = 17640 samples; an
      // empty list gives 0.
      val pcm =
        ShortArray(notes.size * noteSamples + (notes.size - 1).coerceAtLeast(0) * gapSamples)
      var offset = 0
      notes.forEachIndexed { index, frequency ->
        repeat(noteSamples) { sample ->
          // Short attack and release envelope over the note's progress
          val progress = sample.toDouble() / noteSamples
          // Rises over the first 12% and falls over the last 28%; at progress 0.5 it is min(4.17,
          // 1.79, 1) = 1.
          val fade = minOf(progress / 0.12, (1.0 - progress) / 0.28, 1.0)
          val angle = 2.0 * PI * frequency * sample / sampleRate
          pcm[offset++] = (sin(angle) * fade.coerceAtLeast(0.0) * volume * Short.MAX_VALUE).toInt().toShort()
        }
        // Gap samples are skipped and stay zero, which is silence.
        if (index < notes.lastIndex) offset += gapSamples
      }
      val attributes =
        AudioAttributes.Builder()
          .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
          .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
          .build()
      val format =
        AudioFormat.Builder()
          .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
          .setSampleRate(sampleRate)
          .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
          .build()
      val player =
        AudioTrack.Builder()
          .setAudioAttributes(attributes)
          .setAudioFormat(format)
          .setBufferSizeInBytes(pcm.size * 2)
          .setTransferMode(AudioTrack.MODE_STATIC)
          .build()
      track = player
      player.write(pcm, 0, pcm.size)
      player.play()
      // For the 17640-sample example this waits 400 + 100 ms.
      handler.postDelayed({ if (track === player) close() }, pcm.size * 1_000L / sampleRate + 100L)
    }
  }

  fun close() {
    handler.removeCallbacksAndMessages(null)
    track?.run {
      // Release still runs if stop fails.
      runCatching { stop() }
      release()
    }
    track = null
  }
}
