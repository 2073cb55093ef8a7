/*
 * Records one applied operation as display text plus its result string.
 */
package com.zenriren.points24.domain

import java.io.Serializable

data class GameStep(val description: String, val result: String) : Serializable
