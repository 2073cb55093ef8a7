/*
 * Serializable record of a session's items, steps, status and pending selections.
 */
package com.zenriren.points24.domain

import java.io.Serializable

data class SessionSnapshot(
    val items: List<GameItem>,
    val steps: List<GameStep>,
    val status: AttemptStatus,
    val selectedToken: Long? = null,
    val selectedOperation: Operation? = null
) : Serializable
