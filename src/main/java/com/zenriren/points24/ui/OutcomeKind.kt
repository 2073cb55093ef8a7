/*
 * Enumerates three outcome categories: success, assisted and failure.
 */
package com.zenriren.points24.ui

internal enum class OutcomeKind {
  SUCCESS,
  ASSISTED,
  FAILURE,
}
