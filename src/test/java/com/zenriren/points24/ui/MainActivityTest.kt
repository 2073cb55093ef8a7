package com.zenriren.points24.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenriren.points24.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

  private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { group ->
    (0 until group.childCount).flatMap { group.getChildAt(it).all() }
  } ?: emptyList())

  private fun MainActivity.texts() = window.decorView.all().filterIsInstance<TextView>().map { it.text.toString() }

  private fun MainActivity.click(id: Int) =
    window.decorView.all().filterIsInstance<TextView>().first { it.text.toString() == getString(id) }.performClick()

  @Test
  fun firstStartShowsRulesThenHome() {
    val activity = launch()
    assertEquals(Screen.ONBOARDING, activity.screen)
    assertTrue(activity.texts().contains(activity.getString(R.string.ios_1e55a4c834c2)))
    activity.click(R.string.ios_cb63c62e50f8)
    assertEquals(Screen.HOME, activity.screen)
    assertEquals(Screen.HOME, launch().screen)
  }
}
