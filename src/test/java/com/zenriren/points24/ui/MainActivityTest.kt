/*
 * Drives MainActivity under Robolectric as a user would. Tests find views in the rebuilt tree by
 * their translated text or by the tags the activity sets, click them, and then check the screen,
 * the session or state objects and the "points24_local" preferences. play() turns a Solver
 * expression into card and operator taps, so practice, rush and battle puzzles can be solved
 * through the real buttons. Most tests call onboarded() first to skip the rules screen. The ad and
 * purchase tests only observe what the services expose.
 */
package com.zenriren.points24.ui

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.google.android.gms.ads.AdView
import com.zenriren.points24.R
import com.zenriren.points24.domain.AttemptStatus
import com.zenriren.points24.domain.BinaryExpression
import com.zenriren.points24.domain.Expression
import com.zenriren.points24.domain.GameSession
import com.zenriren.points24.domain.NumberExpression
import com.zenriren.points24.domain.Operation
import com.zenriren.points24.domain.Solver
import com.zenriren.points24.i18n.IosStrings
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  /**
   * Reads the same preference file as the activity, so tests can seed or check hints, progress and
   * switches.
   */
  private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("points24_local", 0)

  /**
   * setup() runs create, start and resume, so the first render and the service start have happened
   * when this returns.
   */
  private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

  /**
   * The flag is committed synchronously before launch, so onCreate goes straight to home.
   */
  private fun onboarded(): MainActivity {
    prefs.edit().putBoolean("onboarded", true).commit()
    return launch()
  }

  /**
   * Flattens a view and all its descendants depth first, including the view itself.
   */
  private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { group ->
    (0 until group.childCount).flatMap { group.getChildAt(it).all() }
  } ?: emptyList())

  private fun MainActivity.views() = window.decorView.all()

  private fun MainActivity.texts() = views().filterIsInstance<TextView>().map { it.text.toString() }

  /**
   * Compares against the translated source, so the check holds in whatever language the test runs.
   */
  private fun MainActivity.shows(source: String) = texts().contains(IosStrings.translate(this, source))

  /**
   * Taps the first TextView (including buttons) whose text matches. It throws if none is found.
   */
  private fun MainActivity.tapText(text: String) =
    views().filterIsInstance<TextView>().first { it.text.toString() == text }.performClick()

  private fun MainActivity.click(id: Int) = tapText(getString(id))

  private fun MainActivity.tap(source: String) = tapText(IosStrings.translate(this, source))

  /**
   * Cards are tagged with Long tokens, operators with Operation, rush buttons with RushType,
   * battle halves with player strings and language buttons with language tags.
   */
  private fun View.tap(tag: Any) = all().first { it.tag == tag }.performClick()

  // Plays one expression on the board under root, as a player taps it, and returns its result's token.
  private fun play(game: () -> GameSession, expression: Expression, root: () -> View): Long = when (expression) {
    is NumberExpression -> expression.id.toLong()
    is BinaryExpression -> {
      val left = play(game, expression.left, root)
      val right = play(game, expression.right, root)
      // The left card is selected only if it is not already selected, since a just-combined result
      // may still be selected.
      if (game().state.selectedToken != left) root().tap(left)
      // After the left card, the operator and then the right card are tapped. For cards 0 − 1,
      // that means tapping token 0, SUBTRACT, then token 1, after which the new result is the
      // selection.
      root().tap(expression.operation)
      root().tap(right)
      // A finished rush puzzle is replaced at once, leaving nothing selected.
      game().state.selectedToken ?: -1L
    }
  }

  private fun solve(game: () -> GameSession, root: () -> View) = play(game,
    Solver.solve(game().puzzle, game().allowedOperations.toSet()).first { it.integerIntermediates }, root)

  private fun MainActivity.solvePractice() = solve({ session!! }, { window.decorView })

  @Test
  fun firstStartShowsRulesThenHome() {
    val activity = launch()
    assertEquals(Screen.ONBOARDING, activity.screen)
    assertTrue(activity.texts().contains(activity.getString(R.string.ios_1e55a4c834c2)))
    activity.click(R.string.ios_cb63c62e50f8)
    assertEquals(Screen.HOME, activity.screen)
    // A second launch reads the persisted flag and opens on home.
    assertEquals(Screen.HOME, launch().screen)
  }

  @Test
  fun easyPracticeSolvedEarnsHintAndCountsProgress() {
    val activity = onboarded()
    activity.tap("简单模式")
    // Easy mode shows only the ADD and SUBTRACT operator tags.
    assertEquals(listOf(Operation.ADD, Operation.SUBTRACT), activity.views().mapNotNull { it.tag as? Operation })
    activity.solvePractice()
    assertEquals(AttemptStatus.SUCCESS, activity.session!!.state.status)
    assertTrue(activity.shows("四个数字刚好抵达 24"))
    assertTrue(activity.texts().any { it.endsWith("= 24") })
    assertEquals(1, prefs.getInt("solved_EASY", 0))
    // The independent success adds one hint, which makes the stored balance 6.
    assertEquals(6, prefs.getInt("hints", 0))
    activity.tap("下一题")
    assertEquals(AttemptStatus.PLAYING, activity.session!!.state.status)
  }

  @Test
  fun classicPracticeUndoRedoResetAndFailure() {
    val activity = onboarded()
    activity.tap("经典模式")
    assertEquals(Operation.entries, activity.views().mapNotNull { it.tag as? Operation })
    val game = { activity.session!! }
    val board = { activity.window.decorView }
    val cards = game().puzzle.mapIndexed { index, number -> NumberExpression(number, index) }
    play(game, BinaryExpression(cards[0], Operation.SUBTRACT, cards[1]), board)
    // One operation leaves three cards. Undo, redo and reset then move between four and three.
    assertEquals(3, game().state.items.size)
    activity.tap("撤销")
    assertEquals(4, game().state.items.size)
    activity.tap("↷")
    assertEquals(3, game().state.items.size)
    activity.tap("重置")
    assertEquals(4, game().state.items.size)
    // Taking every card away from the first can never reach 24.
    play(game, cards.reduce<Expression, Expression> { left, right -> BinaryExpression(left, Operation.SUBTRACT, right) }, board)
    assertEquals(AttemptStatus.FAILURE, game().state.status)
    assertTrue(activity.shows("还差一点"))
    assertEquals(0, prefs.getInt("solved_CLASSIC", 0))
    activity.tap("再试一次")
    assertEquals(AttemptStatus.PLAYING, game().state.status)
  }

  @Test
  fun hintsSpendOneGiveNoRewardAndRunOut() {
    val activity = onboarded()
    activity.tap("简单模式")
    activity.tap("提示")
    // One hint is spent, which leaves 4. The assisted success below earns no reward, so the
    // balance stays 4.
    assertEquals(4, prefs.getInt("hints", 0))
    assertTrue(activity.texts().any { it.endsWith("= 24") && it != "= 24" })
    activity.solvePractice()
    assertEquals(AttemptStatus.SUCCESS, activity.session!!.state.status)
    assertTrue(activity.shows("沿着灵感，也稳稳抵达了 24"))
    assertEquals(4, prefs.getInt("hints", 0))
    // With the balance forced to 0, another hint spends nothing and shows the run-out text with
    // the maximum of 10.
    prefs.edit().putInt("hints", 0).commit()
    activity.tap("下一题")
    activity.tap("提示")
    assertEquals(0, prefs.getInt("hints", 0))
    assertTrue(activity.texts().contains(IosStrings.format(activity,
      "提示次数已用完。独立完成题目可获得 1 次提示，最多累计 %lld 次；VIP 可无限使用。", 10)))
  }

  @Test
  fun rushEndsAfterTenOrFiveMinutesAndPlaysAgain() {
    val activity = onboarded()
    activity.tap("竞速模式")
    activity.window.decorView.tap(RushType.TEN)
    solve({ activity.rush!!.session }, { activity.window.decorView })
    assertEquals(1, activity.rush!!.correct)
    // One solved puzzle and nine skips reach ten completed, so the summary reads 1 correct of 1
    // attempt with 9 skips.
    repeat(9) { activity.tap("下一题") }
    assertEquals(Screen.RUSH_SUMMARY, activity.screen)
    assertTrue(activity.texts().any { it.startsWith("✓ 1/1 · ⏭ 9") })
    activity.tap("再挑战一次")
    assertEquals(Screen.RUSH, activity.screen)
    // Idling just past five minutes lets the tick chain run out the clock with no puzzle
    // completed.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).plusSeconds(1))
    assertEquals(Screen.RUSH_SUMMARY, activity.screen)
    assertEquals(0, activity.rush!!.completed)
    activity.tap("返回首页")
    assertEquals(Screen.HOME, activity.screen)
  }

  @Test
  fun battleFirstToThreeRoundsWins() {
    val activity = onboarded()
    activity.tap("同屏对战")
    activity.tap(IosStrings.format(activity, "第 %@ 回合", 1))
    repeat(3) { round ->
      if (round > 0) activity.tap("下一回合")
      // The search is limited to player A's half, because both halves hold cards with the same
      // tokens.
      solve({ activity.battle!!.playerA }, { activity.window.decorView.all().first { it.tag == "A" } })
    }
    assertEquals(Screen.BATTLE_RESULT, activity.screen)
    assertEquals("A", activity.battle!!.matchWinner)
    assertEquals(0, activity.battle!!.scoreB)
    assertTrue(activity.texts().any { it.endsWith(IosStrings.translate(activity, "赢得整场比赛")) })
  }

  /**
   * Fields are found by their index tag. setText fires the watcher, which writes into solverInput.
   */
  private fun MainActivity.enter(vararg numbers: String) = numbers.forEachIndexed { index, number ->
    views().filterIsInstance<EditText>().first { it.tag == index }.setText(number)
  }

  @Test
  fun solverListsSolutionsNoSolutionAndRejectsBadInput() {
    val activity = onboarded()
    activity.tap("解答模式")
    // The "0" is out of range, so the page stays on input and shows the error.
    activity.enter("1", "2", "3", "0")
    activity.tap("查看解法")
    assertEquals(Screen.SOLVER, activity.screen)
    assertTrue(activity.shows("输入 1–13 的四个数字"))
    activity.enter("1", "2", "3", "4")
    activity.tap("查看解法")
    assertEquals(Screen.SOLVER_RESULT, activity.screen)
    assertTrue(activity.texts().containsAll(listOf("1 × 2 × 3 × 4 = 24", "4 × (1 + 2 + 3) = 24")))
    // The close button returns to the solver page. The next entry there has no solution.
    activity.tap("关闭")
    activity.enter("1", "1", "1", "1")
    activity.tap("查看解法")
    assertTrue(activity.shows("这组数字暂时没有找到可用解法。"))
  }

  @Test
  fun settingsChangeLanguageAndToggles() {
    val activity = onboarded()
    activity.tap("设置")
    // The first Switch is the result-sound toggle, and clicking it stores false.
    val sound = activity.views().filterIsInstance<Switch>().first()
    assertTrue(sound.isChecked)
    sound.performClick()
    assertFalse(prefs.getBoolean("resultSound", true))
    assertTrue(activity.shows("广告隐私选项"))
    activity.tap("广告隐私选项")
    // The language button tagged "zh-CN" commits the choice under "language". A fresh launch reads
    // it back.
    activity.window.decorView.tap("zh-CN")
    assertEquals("zh-CN", prefs.getString("language", null))
    val recreated = launch()
    recreated.tap("设置")
    assertTrue(recreated.texts().contains("设置"))
  }

  @Test
  fun vipStaysUnpaidAndShowsTranslatedMessages() {
    val activity = onboarded()
    assertTrue(activity.shows("解锁 VIP"))
    activity.tap("解锁 VIP")
    // Without a price from billing, the page offers the retry button, and buying shows the failure
    // message.
    assertTrue(activity.shows("重新获取价格"))
    activity.tap("购买")
    assertTrue(activity.shows("无法获取价格，请稍后重试。"))
    activity.tap("恢复购买")
    assertFalse(activity.purchases.owned)
    assertNull(activity.purchases.price)
  }

  @Test
  fun privacyPolicyOpensBrowserOrSaysItCannot() {
    val activity = onboarded()
    activity.tap("设置")
    activity.tap("隐私说明")
    assertTrue(activity.shows("你的答题数据主要留在本机"))
    activity.tap("查看完整隐私政策")
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, intent.action)
    // With activity checks on, the next unresolvable start throws ActivityNotFoundException, so
    // the second tap shows the error text.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
    activity.tap("查看完整隐私政策")
    assertTrue(activity.shows("无法打开隐私政策，请检查浏览器。"))
  }

  @Test
  fun adsShowBannerOpenAdAndPacedInterstitial() {
    val ads = RuntimeEnvironment.getApplication().getSharedPreferences("points24_ads", 0)
    // The launch that finishes onboarding shows no open ad, so "lastOpen" in "points24_ads" stays
    // 0. The next launch sets it.
    launch().click(R.string.ios_cb63c62e50f8)
    assertEquals(0L, ads.getLong("lastOpen", 0L))
    val activity = launch()
    assertNotEquals(0L, ads.getLong("lastOpen", 0L))
    assertTrue(activity.views().none { it is AdView })
    activity.tap("简单模式")
    // A banner appears only on answer pages.
    assertTrue(activity.views().any { it is AdView })
    // Twenty idle minutes make pacing due. The next puzzle shows an interstitial, and shown() then
    // clears the due state.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20))
    assertTrue(activity.pacing.due(SystemClock.elapsedRealtime()))
    activity.tap("下一题")
    assertFalse(activity.pacing.due(SystemClock.elapsedRealtime()))
  }
}
