/*
 * Lists all fourteen screens the UI can show.
 */
package com.zenriren.points24.ui

internal enum class Screen { ONBOARDING, HOME, SETTINGS, VIP, PRIVACY, PRACTICE, RUSH_PICKER, RUSH, RUSH_SUMMARY, BATTLE_SETUP, BATTLE, BATTLE_RESULT, SOLVER, SOLVER_RESULT }
