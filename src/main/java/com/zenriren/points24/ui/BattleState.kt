/*
 * Holds mutable state for a two-player battle: shared puzzle, both sessions, scores, round and
 * winners.
 */
package com.zenriren.points24.ui

import com.zenriren.points24.domain.GameSession

internal data class BattleState(
  var puzzle: List<Int>,
  var playerA: GameSession,
  var playerB: GameSession,
  var scoreA: Int = 0,
  var scoreB: Int = 0,
  var round: Int = 1,
  var roundWinner: String? = null,
  var matchWinner: String? = null,
)
