/*
 * A rush round ends after ten completed puzzles or once time runs out.
 */
package com.zenriren.points24.domain

object RushLimits {
    fun isFinished(completed: Int, remainingMillis: Long): Boolean {
        return completed >= 10 || remainingMillis <= 0L
    }
}
