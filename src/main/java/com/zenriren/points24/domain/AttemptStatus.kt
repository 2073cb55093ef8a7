/*
 * Lists the three states an attempt can be in.
 */
package com.zenriren.points24.domain

enum class AttemptStatus {
    PLAYING,
    SUCCESS,
    FAILURE,
}
