/*
 * Mutable progress of one timed rush run: the session, elapsedRealtime timestamps and paused time,
 * counters for answers, skips and assists, and a remaining-time budget.
 */
package com.zenriren.points24.ui

import android.os.SystemClock
import com.zenriren.points24.domain.GameSession

internal data class RushState(
  val type: RushType,
  var session: GameSession,
  val startedAt: Long = SystemClock.elapsedRealtime(),
  var pausedMillis: Long = 0L,
  var pauseStartedAt: Long = 0L,
  var correct: Int = 0,
  var score: Int = 0,
  var completed: Int = 0,
  var remainingMillis: Long = 5 * 60_000L,
  var lastTickAt: Long = SystemClock.elapsedRealtime(),
  var attempts: Int = 0,
  var skips: Int = 0,
  var assists: Int = 0,
  var correctSolveMillis: Long = 0L,
  var questionStartedAt: Long = SystemClock.elapsedRealtime(),
  var finishedMillis: Long = 0L,
)
