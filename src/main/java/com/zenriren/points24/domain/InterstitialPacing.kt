/*
 * Decides when an interstitial is due. It counts completions and sums active time between start
 * and stop calls, comparing each against a randomly drawn threshold that shown redraws.
 */
package com.zenriren.points24.domain

class InterstitialPacing(private val pick: (IntRange) -> Int = { range -> range.random() }) {
    private var stage = 0
    private var accumulated = 0L
    private var activeSince: Long? = null
    private var completions = 0
    private var thresholdMillis = 0L
    private var thresholdCount = 0

    init {
        draw()
    }

    fun start(now: Long) {
        if (activeSince == null) activeSince = now
    }

    fun stop(now: Long) {
        activeSince?.let { accumulated += (now - it).coerceAtLeast(0L) }
        activeSince = null
    }

    fun record() {
        completions++
    }

    // Due once either the completion count or the active time threshold is reached.
    fun due(now: Long): Boolean {
        // Adds the running interval to the stored time. For example, accumulated 60000 with
        // activeSince 1000 at now 31000 gives 90000.
        val elapsed = accumulated + activeSince?.let { (now - it).coerceAtLeast(0L) }.orZero()
        return completions >= thresholdCount || elapsed >= thresholdMillis
    }

    fun shown(now: Long) {
        // Stage stops at 1. The first cycle uses 15–20 minutes or 5–8 completions, and every later
        // cycle uses 20–30 minutes or 8–12.
        stage = minOf(stage + 1, 1)
        accumulated = 0L
        // A running interval restarts at now; a stopped one stays stopped.
        activeSince = activeSince?.let { now }
        completions = 0
        draw()
    }

    private fun draw() {
        val minutes = if (stage == 0) pick(15..20) else pick(20..30)
        thresholdMillis = minutes * 60_000L
        thresholdCount = (if (stage == 0) pick(5..8) else pick(8..12)).coerceAtLeast(1)
    }

    private fun Long?.orZero() = this ?: 0L
}
