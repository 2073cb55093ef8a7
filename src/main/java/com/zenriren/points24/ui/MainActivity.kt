/*
 * The launcher activity. It builds every screen in code inside a ScrollColumn, reads each text
 * through IosStrings, keeps progress, hint balance and settings in the "points24_local"
 * preferences, and joins the game sessions, rush and battle state, the solver, purchases and ads.
 */
package com.zenriren.points24.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import com.zenriren.points24.domain.AttemptStatus
import com.zenriren.points24.domain.GameMode
import com.zenriren.points24.domain.GameSession
import com.zenriren.points24.domain.HintPolicy
import com.zenriren.points24.domain.InterstitialPacing
import com.zenriren.points24.domain.PuzzleBank
import com.zenriren.points24.domain.RushLimits
import com.zenriren.points24.domain.Solver
import com.zenriren.points24.i18n.AppLanguage
import com.zenriren.points24.i18n.IosStrings
import com.zenriren.points24.services.AdCoordinator
import com.zenriren.points24.services.PlayPurchases

/**
 * Hosts every screen of the game. Each state change calls render(), which throws away the whole
 * view tree and rebuilds it from fields, the current GameSession, RushState or BattleState, and
 * the preferences. Because of this, views never hold state of their own. Navigation always goes
 * through show(). It clears the one-shot message and owns the single rush ticker loop. Lifecycle
 * callbacks keep InterstitialPacing, the rush pause accounting and AdCoordinator's foreground
 * state in step. The ads are told whether a return comes from outside the app, such as a purchase
 * sheet, the browser or a full-screen ad.
 */
class MainActivity : Activity() {
  /**
   * Holds the keys "onboarded", "hints", one "solved_<mode name>" counter per mode, the three
   * feedback switches and AppLanguage.KEY.
   */
  private lateinit var preferences: android.content.SharedPreferences
  internal lateinit var purchases: PlayPurchases
  internal lateinit var ads: AdCoordinator
  /**
   * This is shared with AdCoordinator through internal access. Lifecycle calls start() and stop()
   * it, each finished puzzle, rush or match calls record(), and maybeInterstitial asks due() and
   * reports shown().
   */
  internal val pacing = InterstitialPacing()
  private val audio = AudioFeedback()
  private val bank = PuzzleBank()
  private val handler = Handler(Looper.getMainLooper())
  /**
   * The only Runnable posted for rush timing. Every post is preceded by removeCallbacks(ticker) in
   * show() or onStop, so at most one tick chain runs.
   */
  private val ticker = Runnable { tick() }
  /**
   * A new container is created on every render, so the ad view is attached again each time. The
   * isInitialized check in showBanner covers coordinator callbacks that arrive before the first
   * render.
   */
  private lateinit var banner: FrameLayout
  internal var screen = Screen.HOME
    private set
  internal var session: GameSession? = null
    private set
  internal var rush: RushState? = null
    private set
  internal var battle: BattleState? = null
    private set
  /**
   * A one-shot line shown by the practice, rush, solver and privacy pages. show() clears it, so it
   * never follows the user to another screen.
   */
  private var message: String? = null
  /**
   * Per-puzzle latches reset by startPractice. practiceChanged runs after every tap, and the
   * finished status persists, so without them a puzzle would be recorded or rewarded on each later
   * tap.
   */
  private var puzzleRecorded = false
  private var puzzleRewarded = false
  /**
   * The four raw solver fields survive renders here, because the EditTexts are recreated each time
   * and read their text back from this array.
   */
  private val solverInput = Array(4) { "" }
  private var solutions = emptyList<String>()
  /**
   * Stays true until the PlayPurchases callback reports back. A manual retry sets it true again,
   * so the VIP page shows a waiting label rather than the retry button.
   */
  private var loadingPrice = true
  /**
   * Set when the user leaves for the purchase sheet or the browser. onStart then resumes ads
   * without an open ad and clears the flag.
   */
  private var leftForOutside = false
  /**
   * False on the first onStart after onCreate, so neither ads.resumeWithoutOpen nor ads.foreground
   * runs on launch. Only a return after onStop takes that branch.
   */
  private var stopped = false

  override fun attachBaseContext(base: Context) {
    // The language wrapper is applied to the base context before any resources are resolved. This
    // is why a language change needs recreate().
    super.attachBaseContext(AppLanguage.wrap(base))
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    preferences = getSharedPreferences("points24_local", Context.MODE_PRIVATE)
    // An unfinished onboarding wins over any saved screen. Otherwise a saved "VIP" comes back as
    // VIP, while a saved "RUSH" falls back to HOME.
    screen = when {
      !preferences.getBoolean("onboarded", false) -> Screen.ONBOARDING
      // A language change recreates the activity; screens without game state are restored.
      else -> savedInstanceState?.getString("screen")?.let(Screen::valueOf)
        ?.takeIf { it in listOf(Screen.SETTINGS, Screen.VIP, Screen.PRIVACY, Screen.SOLVER) } ?: Screen.HOME
    }
    // The purchase callback may come from another thread. It clears loadingPrice and re-renders on
    // the UI thread, skipping the render while the activity is finishing.
    purchases = PlayPurchases(this) { runOnUiThread { loadingPrice = false; if (!isFinishing) render() } }
    // The gate lambda is read by the coordinator while it runs, so no ads are allowed during
    // onboarding. The ready callback only refreshes the banner, not the whole screen.
    ads = AdCoordinator(this, purchases, { screen != Screen.ONBOARDING }) { runOnUiThread { showBanner() } }
    // Render runs before the refresh and ads.start, so the banner container and screen already
    // exist when their callbacks arrive.
    render()
    purchases.refresh()
    ads.start()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putString("screen", screen.name)
  }

  override fun onStart() {
    super.onStart()
    val now = SystemClock.elapsedRealtime()
    pacing.start(now)
    // Rush pause accounting. If onStop marked a pause at 100000 and onStart runs at 130000,
    // pausedMillis grows by 30000. lastTickAt moves to 130000, so the next tick does not take
    // those 30 seconds off remainingMillis.
    rush?.takeIf { it.pauseStartedAt > 0L }?.run {
      pausedMillis += now - pauseStartedAt
      pauseStartedAt = 0L
      lastTickAt = now
    }
    if (stopped) {
      // Coming back from a full-screen ad, the browser or the purchase sheet shows no open ad.
      if (ads.fullScreen || leftForOutside) ads.resumeWithoutOpen() else ads.foreground()
    }
    stopped = false
    leftForOutside = false
    // While on the rush screen the clock ticks at once on return rather than waiting a second.
    // onStop removed the previous chain.
    if (screen == Screen.RUSH) handler.post(ticker)
  }

  override fun onStop() {
    super.onStop()
    val now = SystemClock.elapsedRealtime()
    stopped = true
    pacing.stop(now)
    // A pause is only marked while the rush page is showing. On the summary the finished time is
    // already fixed.
    rush?.takeIf { screen == Screen.RUSH }?.pauseStartedAt = now
    handler.removeCallbacks(ticker)
    ads.background()
  }

  override fun onDestroy() {
    // Clears any pending tick along with every other queued message before the services are
    // closed.
    handler.removeCallbacksAndMessages(null)
    ads.close()
    purchases.close()
    audio.close()
    super.onDestroy()
  }

  @Deprecated("Deprecated in Java")
  override fun onBackPressed() {
    when (screen) {
      // Only the top-level screens leave the activity. Privacy returns to settings, a solver
      // result returns to the input page, and everything else returns home.
      Screen.HOME, Screen.ONBOARDING -> @Suppress("DEPRECATION") super.onBackPressed()
      Screen.PRIVACY -> show(Screen.SETTINGS)
      Screen.SOLVER_RESULT -> show(Screen.SOLVER)
      else -> show(Screen.HOME)
    }
  }

  private fun translate(source: String) = IosStrings.translate(this, source)

  private fun format(source: String, vararg arguments: Any) = IosStrings.format(this, source, *arguments)

  private val vip: Boolean get() = purchases.owned

  /**
   * Read fresh on each access, defaulting to HintPolicy.INITIAL_BALANCE. Writes use apply, so the
   * file is updated asynchronously.
   */
  private var hints: Int
    get() = preferences.getInt("hints", HintPolicy.INITIAL_BALANCE)
    set(value) = preferences.edit().putInt("hints", value).apply()

  /**
   * A missing switch key counts as on, so sounds and haptics start enabled.
   */
  private fun setting(key: String) = preferences.getBoolean(key, true)

  /**
   * Ticking stops before the screen changes, and starting a rush posts the first tick one second
   * later. This keeps exactly one timer chain alive across navigation.
   */
  internal fun show(next: Screen) {
    handler.removeCallbacks(ticker)
    screen = next
    message = null
    render()
    if (next == Screen.RUSH) handler.postDelayed(ticker, 1_000L)
  }

  // Views

  private fun render() {
    val column = LinearLayout(this).apply {
      orientation = LinearLayout.VERTICAL
      setPadding(32, 32, 32, 32)
    }
    // Holds the column and its scroll view together with the activity; render adds the page's
    // views to it.
    val content = ScrollColumn(ScrollView(this).apply { addView(column) }, column, this)
    when (screen) {
      Screen.ONBOARDING -> onboarding(content)
      Screen.HOME -> home(content)
      Screen.SETTINGS -> settings(content)
      Screen.VIP -> vipPage(content)
      Screen.PRIVACY -> privacy(content)
      Screen.PRACTICE -> practice(content)
      Screen.RUSH_PICKER -> rushPicker(content)
      Screen.RUSH -> rushPage(content)
      Screen.RUSH_SUMMARY -> rushSummary(content)
      Screen.BATTLE_SETUP -> battleSetup(content)
      Screen.BATTLE -> battlePage(content)
      Screen.BATTLE_RESULT -> battleResult(content)
      Screen.SOLVER -> solverPage(content)
      Screen.SOLVER_RESULT -> solverResult(content)
    }
    // The banner sits below the scrolling content with a natural height, while the content takes
    // the remaining weight.
    banner = FrameLayout(this)
    setContentView(LinearLayout(this).apply {
      orientation = LinearLayout.VERTICAL
      addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
      addView(banner, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    })
    showBanner()
  }

  // The banner is placed only on the answer pages, and only while the coordinator offers one.
  private fun showBanner() {
    if (!::banner.isInitialized) return
    banner.removeAllViews()
    // Only practice and rush pages get an ad view, and only when bannerView() returns one.
    if (screen == Screen.PRACTICE || screen == Screen.RUSH) ads.bannerView()?.let { banner.addView(it) }
  }

  /**
   * Each view builder adds its view to the receiver and also returns it, so callers can set a tag
   * or further style on the result.
   */
  private fun ViewGroup.label(text: String, size: Float = 16f, color: Int = Color.DKGRAY) =
    TextView(this@MainActivity).apply {
      this.text = text
      textSize = size
      setTextColor(color)
      setPadding(0, 8, 0, 8)
    }.also { addView(it) }

  private fun ViewGroup.title(text: String) = label(text, 26f, Color.BLACK)

  private fun ViewGroup.error(text: String) = label(text, 16f, ERROR)

  /**
   * Every button plays the tap feedback before running its action.
   */
  private fun ViewGroup.button(text: String, enabled: Boolean = true, action: () -> Unit) =
    Button(this@MainActivity).apply {
      this.text = text
      isEnabled = enabled
      isAllCaps = false
      setOnClickListener {
        feedback(false)
        action()
      }
    }.also { addView(it) }

  private fun ViewGroup.row(build: LinearLayout.() -> Unit) =
    LinearLayout(this@MainActivity).apply {
      orientation = LinearLayout.HORIZONTAL
      gravity = Gravity.CENTER_HORIZONTAL
      build()
    }.also { addView(it) }

  /**
   * The label depends on whether the target is home. Solver results and privacy pass their own
   * parent screen.
   */
  private fun ViewGroup.back(target: Screen = Screen.HOME) =
    button(translate(if (target == Screen.HOME) "\u8fd4\u56de\u9996\u9875" else "\u5173\u95ed")) { show(target) }

  /**
   * Each flip is written straight to preferences under the key that setting() reads.
   */
  private fun ViewGroup.toggle(text: String, key: String) =
    Switch(this@MainActivity).apply {
      this.text = text
      isChecked = setting(key)
      setOnCheckedChangeListener { _, checked -> preferences.edit().putBoolean(key, checked).apply() }
    }.also { addView(it) }

  // Plays the card sound for taps, or the result sound, and a tap of haptic feedback.
  private fun feedback(result: Boolean, success: Boolean = true) {
    // Haptics follow their own switch whether or not sounds are on.
    if (setting("haptics")) window?.decorView?.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
    when {
      // A tap plays the card sound only when result is false. A result sound is chosen by success,
      // and both depend on their own switches.
      !result -> if (setting("cardSound")) audio.play(listOf(880.0), 0.04, 0.0, 0.2)
      setting("resultSound") ->
        if (success) audio.play(listOf(523.25, 659.25, 783.99), 0.12, 0.04, 0.4)
        else audio.play(listOf(392.0, 311.13), 0.16, 0.05, 0.4)
    }
  }

  // A board: the cards, the operators and undo, redo and reset, for one session.
  private fun ViewGroup.board(game: GameSession, changed: () -> Unit) {
    // The state is read once per build. Every handler calls changed(), which re-renders, so the
    // board is rebuilt from the new state rather than patched.
    val state = game.state
    row {
      // Sorting by slot keeps each card in its position after combinations. The tag carries the
      // token, which tests use to find cards.
      state.items.sortedBy { it.slot }.forEach { item ->
        Button(this@MainActivity).apply {
          tag = item.token
          text = item.expression.value.toString()
          textSize = 22f
          isSelected = state.selectedToken == item.token
          isEnabled = game.canSelectNumber(item.token)
          // Selected cards use SELECTED, selectable cards use CARD, and anything else is grey.
          setBackgroundColor(if (isSelected) SELECTED else if (isEnabled) CARD else Color.LTGRAY)
          setOnClickListener {
            // Comparing status before and after the tap makes the result sound play only on the
            // tap that finishes the puzzle.
            val before = game.state.status
            game.selectNumber(item.token)
            feedback(false)
            if (before == AttemptStatus.PLAYING && game.state.status != AttemptStatus.PLAYING) {
              feedback(true, game.state.status == AttemptStatus.SUCCESS)
            }
            changed()
          }
        }.also { addView(it, LinearLayout.LayoutParams(0, 160, 1f).apply { setMargins(6, 6, 6, 6) }) }
      }
    }
    row {
      game.allowedOperations.forEach { operation ->
        button(operation.symbol, state.selectedToken != null && state.status == AttemptStatus.PLAYING) {
          game.selectOperation(operation)
          changed()
        }.apply {
          tag = operation
          isSelected = state.selectedOperation == operation
          if (isSelected) setBackgroundColor(SELECTED)
        }
      }
    }
    // Lists every combination made so far, one line each.
    state.steps.forEach { label("${it.description} = ${it.result}") }
    row {
      button(translate("\u64a4\u9500"), game.canUndo) { game.undo(); changed() }
      button(REDO, game.canRedo) { game.redo(); changed() }
      button(translate("\u91cd\u7f6e")) { game.reset(); changed() }
    }
  }

  private fun ViewGroup.hintBalance() =
    label(if (vip) translate("\u63d0\u793a\u4e0d\u9650\u6b21\u6570") else format("\u63d0\u793a %@", hints))

  // Spends one hint, or none for VIP, and returns the text to show.
  private fun hint(game: GameSession): String {
    // consume returns null when nothing can be spent, and the page then shows the run-out text
    // with the maximum balance. Otherwise the new balance is stored before the session is asked
    // for a hint.
    val balance = HintPolicy.consume(hints, vip)
      ?: return format("\u63d0\u793a\u6b21\u6570\u5df2\u7528\u5b8c\u3002\u72ec\u7acb\u5b8c\u6210\u9898\u76ee\u53ef\u83b7\u5f97 1 \u6b21\u63d0\u793a\uff0c\u6700\u591a\u7d2f\u8ba1 %lld \u6b21\uff1bVIP \u53ef\u65e0\u9650\u4f7f\u7528\u3002", HintPolicy.MAXIMUM_BALANCE)
    hints = balance
    return game.requestHint()?.let { format("\u53ef\u4ee5\u8bd5\u8bd5\uff1a%@ = 24", it) } ?: translate("\u6682\u65f6\u65e0\u89e3")
  }

  // Onboarding and home

  private fun onboarding(content: ViewGroup) = with(content) {
    title(translate("24 \u70b9"))
    label(translate("\u89c4\u5219"), 20f, Color.BLACK)
    label(translate("\u9009\u6570\u5b57\u3001\u505a\u8fd0\u7b97\uff0c\u8ba9\u5b83\u4eec\u521a\u597d\u62b5\u8fbe 24\u3002"))
    label(translate("\u5148\u9009\u6570\u5b57\uff0c\u518d\u9009\u8fd0\u7b97\u7b26\u548c\u7b2c\u4e8c\u4e2a\u6570\u5b57"))
    label(format("\u514d\u8d39\u7528\u6237\u521d\u59cb\u6709 %1\$@ \u6b21\u63d0\u793a\uff1b\u4e0d\u4f7f\u7528\u63d0\u793a\u5b8c\u6210\u9898\u76ee\u53ef\u83b7\u5f97 1 \u6b21\uff0c\u6700\u591a\u7d2f\u8ba1 %2\$@ \u6b21\u3002\u6bcf\u4e2a\u6570\u5b57\u5fc5\u987b\u4f7f\u7528\u4e00\u6b21\u3002", HintPolicy.INITIAL_BALANCE, HintPolicy.MAXIMUM_BALANCE))
    button(translate("\u77e5\u9053\u4e86")) {
      // Once saved, later launches skip onboarding, because onCreate checks this flag first.
      preferences.edit().putBoolean("onboarded", true).apply()
      show(Screen.HOME)
    }
  }

  private fun home(content: ViewGroup) = with(content) {
    title(translate("24 \u70b9"))
    label(translate("\u8ba9\u56db\u4e2a\u6570\u5b57\u62b5\u8fbe 24"))
    hintBalance()
    button(translate("\u7b80\u5355\u6a21\u5f0f")) { startPractice(GameMode.EASY) }
    label(translate("\u4ec5\u52a0\u51cf\u8fd0\u7b97"), 14f)
    button(translate("\u7ecf\u5178\u6a21\u5f0f")) { startPractice(GameMode.CLASSIC) }
    label(translate("\u6807\u51c6\u56db\u5219\u8fd0\u7b97"), 14f)
    button(translate("\u7ade\u901f\u6a21\u5f0f")) { show(Screen.RUSH_PICKER) }
    label(translate("10 \u9898\u6216 5 \u5206\u949f"), 14f)
    button(translate("\u540c\u5c4f\u5bf9\u6218")) { show(Screen.BATTLE_SETUP) }
    label(translate("\u9762\u5bf9\u9762\u4e94\u5c40\u4e09\u80dc"), 14f)
    button(translate("\u89e3\u7b54\u6a21\u5f0f")) { show(Screen.SOLVER) }
    label(translate("\u8f93\u5165\u4efb\u610f\u56db\u4e2a\u6570\u5b57\uff0c\u67e5\u770b\u5168\u90e8\u89e3\u6cd5"), 14f)
    button(translate(if (vip) "VIP \u5df2\u6c38\u4e45\u89e3\u9501" else "\u89e3\u9501 VIP")) { show(Screen.VIP) }
    button(translate("\u8bbe\u7f6e")) { show(Screen.SETTINGS) }
  }

  // Practice

  private fun startPractice(mode: GameMode) {
    // Each practice puzzle gets a fresh session from the bank, and both latches are reset so this
    // puzzle can be recorded and rewarded once.
    session = GameSession(mode, bank.next(mode))
    puzzleRecorded = false
    puzzleRewarded = false
    show(Screen.PRACTICE)
  }

  // Called after each change of the practice session: records a finished puzzle once, counts a
  // solved one as progress and rewards an independent success with a hint.
  private fun practiceChanged() {
    val game = session ?: return
    // A puzzle counts toward pacing once, whether it ends in success or failure. A success after a
    // retry is not recorded again.
    if (game.state.status != AttemptStatus.PLAYING && !puzzleRecorded) {
      puzzleRecorded = true
      pacing.record()
    }
    // Progress and reward are given once per puzzle, on the first change that shows SUCCESS.
    if (game.state.status == AttemptStatus.SUCCESS && !puzzleRewarded) {
      puzzleRewarded = true
      val key = "solved_${game.mode.name}"
      preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply()
      // The message stays null for assisted successes, and also when HintPolicy.reward gives null.
      // The balance only changes when reward returns a value.
      message = if (game.countsAsIndependentSuccess) {
        HintPolicy.reward(hints, vip)?.let { hints = it; translate("\u72ec\u7acb\u5b8c\u6210\uff0c\u63d0\u793a\u6b21\u6570 +1") }
      } else null
    }
    render()
  }

  private fun practice(content: ViewGroup) = with(content) {
    // Without a session the page shows nothing but the back button.
    val game = session ?: return@with back()
    back()
    title(translate(if (game.mode == GameMode.EASY) "\u7b80\u5355\u6a21\u5f0f" else "\u7ecf\u5178\u6a21\u5f0f"))
    label("${translate("\u76ee\u6807 24")} · ✓ ${preferences.getInt("solved_${game.mode.name}", 0)}")
    hintBalance()
    board(game) { practiceChanged() }
    val outcome = when (game.state.status) {
      AttemptStatus.PLAYING -> null
      // An assisted success has its own wording. Failure shows the final value instead of an
      // expression.
      AttemptStatus.SUCCESS -> if (game.assisted) OutcomeKind.ASSISTED else OutcomeKind.SUCCESS
      AttemptStatus.FAILURE -> OutcomeKind.FAILURE
    }
    // This holds an expression only when a single card is left, which is the case once the attempt
    // has ended.
    val result = game.state.items.singleOrNull()?.expression
    when (outcome) {
      // The hint button exists only while the puzzle is still being played.
      null -> button(translate("\u63d0\u793a")) { message = hint(game); render() }
      OutcomeKind.SUCCESS, OutcomeKind.ASSISTED -> {
        title(translate("\u62b5\u8fbe\uff01"))
        label(translate(if (outcome == OutcomeKind.SUCCESS) "\u56db\u4e2a\u6570\u5b57\u521a\u597d\u62b5\u8fbe 24" else "\u6cbf\u7740\u7075\u611f\uff0c\u4e5f\u7a33\u7a33\u62b5\u8fbe\u4e86 24"))
        result?.let { label("${it.display()} = 24", 20f, Color.BLACK) }
      }
      OutcomeKind.FAILURE -> {
        title(translate("\u8fd8\u5dee\u4e00\u70b9"))
        label(format("\u6700\u7ec8\u7ed3\u679c %@\uff0c\u76ee\u6807 24", result?.value.toString()))
        label(format("\u8fd9\u6b21\u505c\u5728 %@\uff0c\u6362\u4e2a\u987a\u5e8f\u518d\u6765", result?.value.toString()))
        // A retry resets the same session, but the latches stay set, so no second record or reward
        // follows.
        button(translate("\u518d\u8bd5\u4e00\u6b21")) { game.reset(); render() }
      }
    }
    message?.let { label(it, 18f, Color.BLACK) }
    button(translate("\u4e0b\u4e00\u9898")) {
      // The interstitial check runs before the next puzzle is built.
      maybeInterstitial()
      startPractice(game.mode)
    }
  }

  // Shows an interstitial when the pacing says one is due, and starts the next count once shown.
  private fun maybeInterstitial() {
    // pacing.shown is only reported once the coordinator calls back, so a failed ad leaves the
    // pacing still due.
    if (pacing.due(SystemClock.elapsedRealtime())) ads.showInterstitial { pacing.shown(SystemClock.elapsedRealtime()) }
  }

  // Rush

  private fun rushPicker(content: ViewGroup) = with(content) {
    back()
    title(translate("\u7ade\u901f\u6a21\u5f0f"))
    label(translate("10 \u9898\u6216 5 \u5206\u949f"))
    row {
      RushType.entries.forEach { type ->
        button(if (type == RushType.TEN) "10" else "5") { startRush(type) }.tag = type
      }
    }
  }

  private fun startRush(type: RushType) {
    // A rush always plays classic puzzles. show(Screen.RUSH) starts the tick chain.
    rush = RushState(type, GameSession(GameMode.CLASSIC, bank.next(GameMode.CLASSIC)))
    show(Screen.RUSH)
  }

  private fun nextRushPuzzle(state: RushState) {
    // Both solved and skipped puzzles add to completed. The finish check runs before another
    // session is drawn.
    state.completed++
    if (finishRush(state)) return
    state.session = GameSession(GameMode.CLASSIC, bank.next(GameMode.CLASSIC))
    state.questionStartedAt = SystemClock.elapsedRealtime()
    render()
  }

  // Ends the run when RushLimits says it is over, and moves to the summary.
  private fun finishRush(state: RushState): Boolean {
    // The run ends when RushLimits says so for the completed count and the remaining time.
    if (!RushLimits.isFinished(state.completed, state.remainingMillis)) return false
    // The finished time excludes pauses. A start at 0, a finish at 320000 and 30000 paused give
    // 290000, which the summary shows as 4:50.
    state.finishedMillis = SystemClock.elapsedRealtime() - state.startedAt - state.pausedMillis
    pacing.record()
    // The summary is shown first, and that removes the ticker. The interstitial check runs
    // afterwards.
    show(Screen.RUSH_SUMMARY)
    maybeInterstitial()
    return true
  }

  private fun tick() {
    val state = rush ?: return
    if (screen != Screen.RUSH) return
    val now = SystemClock.elapsedRealtime()
    // The real time since the last tick is subtracted, not a fixed second, so late handler posts
    // do not make the clock drift.
    state.remainingMillis -= now - state.lastTickAt
    state.lastTickAt = now
    // Another tick is posted only if the run is still going. finishRush has already moved to the
    // summary otherwise.
    if (!finishRush(state)) {
      render()
      handler.postDelayed(ticker, 1_000L)
    }
  }

  // A finished answer counts an attempt; a success scores and moves on, a failure starts over.
  private fun rushChanged(state: RushState) {
    val game = state.session
    when (game.state.status) {
      AttemptStatus.PLAYING -> render()
      AttemptStatus.SUCCESS -> {
        state.attempts++
        state.correct++
        state.score += if (game.assisted) 5 else 10
        state.correctSolveMillis += SystemClock.elapsedRealtime() - state.questionStartedAt
        nextRushPuzzle(state)
      }
      AttemptStatus.FAILURE -> {
        // A failure still counts as an attempt. The same puzzle is reset so it can be tried again,
        // and its final value goes into the message.
        state.attempts++
        message = format("\u8fd9\u6b21\u505c\u5728 %@\uff0c\u6362\u4e2a\u987a\u5e8f\u518d\u6765", game.state.items.single().expression.value.toString())
        game.reset()
        render()
      }
    }
  }

  private fun rushPage(content: ViewGroup) = with(content) {
    val state = rush ?: return@with back()
    back()
    // Seconds are rounded up and negatives clamp to zero. For example, 61001 ms becomes 62
    // seconds, shown as 1:02, and -500 ms shows 0:00.
    val seconds = (state.remainingMillis.coerceAtLeast(0L) + 999L) / 1_000L
    // The progress counter always reads out of 10, also in a timed run.
    title("${seconds / 60}:${"%02d".format(seconds % 60)} · ${state.completed}/10")
    label("${translate("\u5f97\u5206")} ${format("%@ \u5206", state.score)}")
    hintBalance()
    board(state.session) { rushChanged(state) }
    row {
      button(translate("\u63d0\u793a")) {
        // An assist is counted only while the session is not yet assisted, so repeated hints on
        // one puzzle count once.
        if (!state.session.assisted) state.assists++
        message = hint(state.session)
        render()
      }
      button(translate("\u4e0b\u4e00\u9898")) {
        // A skip moves on without an attempt or a score, and clears the previous message.
        state.skips++
        message = null
        nextRushPuzzle(state)
      }
    }
    message?.let { label(it, 18f, Color.BLACK) }
  }

  private fun rushSummary(content: ViewGroup) = with(content) {
    val state = rush ?: return@with back()
    // The summary time rounds down, unlike the live clock.
    val seconds = state.finishedMillis / 1_000L
    title(translate("\u6311\u6218\u5b8c\u6210"))
    label(translate("\u5f97\u5206"))
    title(format("%@ \u5206", state.score))
    label("✓ ${state.correct}/${state.attempts} · ⏭ ${state.skips} · ${seconds / 60}:${"%02d".format(seconds % 60)}")
    label(format("\u63d0\u793a %@", state.assists))
    button(translate("\u518d\u6311\u6218\u4e00\u6b21")) { startRush(state.type) }
    back()
  }

  // Battle

  private fun battleSetup(content: ViewGroup) = with(content) {
    back()
    title(translate("\u540c\u5c4f\u5bf9\u6218"))
    label(translate("\u9762\u5bf9\u9762\u4e94\u5c40\u4e09\u80dc"))
    label("${translate("\u73a9\u5bb6 A")} · ${translate("\u73a9\u5bb6 B")}")
    button(format("\u7b2c %@ \u56de\u5408", 1)) { startBattle() }
  }

  private fun newBattleRound(): List<Int> = bank.next(GameMode.CLASSIC)

  private fun startBattle() {
    val puzzle = newBattleRound()
    // Both players get separate sessions over the same puzzle, so each can play it independently.
    battle = BattleState(puzzle, GameSession(GameMode.CLASSIC, puzzle), GameSession(GameMode.CLASSIC, puzzle))
    show(Screen.BATTLE)
  }

  // The first player to reach 24 wins the round; three rounds win the match.
  private fun battleChanged(state: BattleState, player: String) {
    val game = if (player == PLAYER_A) state.playerA else state.playerB
    // Only the first success of a round counts. A later success in the same round changes nothing.
    if (state.roundWinner == null && game.state.status == AttemptStatus.SUCCESS) {
      state.roundWinner = player
      if (player == PLAYER_A) state.scoreA++ else state.scoreB++
      if (maxOf(state.scoreA, state.scoreB) >= 3) {
        state.matchWinner = player
        pacing.record()
        show(Screen.BATTLE_RESULT)
        maybeInterstitial()
        return
      }
    }
    render()
  }

  private fun nextBattleRound(state: BattleState) {
    // Each round draws a new puzzle and gives both players fresh sessions.
    state.round++
    state.roundWinner = null
    state.puzzle = newBattleRound()
    state.playerA = GameSession(GameMode.CLASSIC, state.puzzle)
    state.playerB = GameSession(GameMode.CLASSIC, state.puzzle)
    render()
  }

  private fun battlePage(content: ViewGroup) = with(content) {
    val state = battle ?: return@with back()
    back()
    title(format("\u7b2c %@ \u56de\u5408", state.round))
    label("${translate("\u73a9\u5bb6 A")} ${state.scoreA} : ${state.scoreB} ${translate("\u73a9\u5bb6 B")}", 20f, Color.BLACK)
    state.roundWinner?.let { winner ->
      label("${format("\u73a9\u5bb6 %@", winner)} · ${format("\u8d62\u5f97\u7b2c %lld \u56de\u5408", state.round)}", 18f, Color.BLACK)
      button(translate("\u4e0b\u4e00\u56de\u5408")) { nextBattleRound(state) }
    }
    listOf(PLAYER_A to state.playerA, PLAYER_B to state.playerB).forEach { (player, game) ->
      LinearLayout(this@MainActivity).apply {
        orientation = LinearLayout.VERTICAL
        // The player string tags each half, so a test can search one player's board. Both halves
        // contain cards with the same tokens.
        tag = player
        // Player B sits across the table, so that half is turned around.
        if (player == PLAYER_B) rotation = 180f
        label(format("\u73a9\u5bb6 %@", player), 18f, Color.BLACK)
        if (state.roundWinner == null) board(game) { battleChanged(state, player) }
      }.also { addView(it) }
    }
  }

  private fun battleResult(content: ViewGroup) = with(content) {
    val state = battle ?: return@with back()
    title(translate("\u6bd4\u8d5b\u7ed3\u675f"))
    // orEmpty covers a match winner that is still null.
    label("${format("\u73a9\u5bb6 %@", state.matchWinner.orEmpty())} · ${translate("\u8d62\u5f97\u6574\u573a\u6bd4\u8d5b")}", 20f, Color.BLACK)
    label("${translate("\u73a9\u5bb6 A")} ${state.scoreA} : ${state.scoreB} ${translate("\u73a9\u5bb6 B")}")
    button(translate("\u518d\u6311\u6218\u4e00\u6b21")) { startBattle() }
    back()
  }

  // Solver

  private fun solverPage(content: ViewGroup) = with(content) {
    back()
    title(translate("\u89e3\u7b54\u6a21\u5f0f"))
    label(translate("\u8f93\u5165\u4efb\u610f\u56db\u4e2a\u6570\u5b57\uff0c\u67e5\u770b\u5168\u90e8\u89e3\u6cd5"))
    row {
      solverInput.indices.forEach { index ->
        EditText(this@MainActivity).apply {
          tag = index
          hint = format("\u6570\u5b57 %@", index + 1)
          inputType = InputType.TYPE_CLASS_NUMBER
          setText(solverInput[index])
          addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(text: Editable?) {
              solverInput[index] = text.toString()
            }
          })
        }.also { addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)) }
      }
    }
    message?.let { error(it) }
    button(translate("\u67e5\u770b\u89e3\u6cd5")) { solve() }
  }

  private fun solve() {
    // Fields are trimmed before parsing. " 7 " passes, while "0", "14" or an empty field shows the
    // range error and stays on the page.
    val numbers = solverInput.map { it.trim().toIntOrNull() }
    if (numbers.any { it == null || it !in 1..13 }) {
      message = translate("\u8f93\u5165 1\u201313 \u7684\u56db\u4e2a\u6570\u5b57")
      render()
      return
    }
    // Every solution is displayed in the form "expression = 24". show() then clears the error
    // message.
    solutions = Solver.solve(numbers.map { it!! }).map { "${it.display()} = 24" }
    show(Screen.SOLVER_RESULT)
  }

  private fun solverResult(content: ViewGroup) = with(content) {
    back(Screen.SOLVER)
    // The title repeats the trimmed inputs as they were typed.
    title(solverInput.joinToString("  ") { it.trim() })
    // When the list is empty, only the no-solution text appears. The forEach below adds nothing in
    // that case.
    if (solutions.isEmpty()) {
      label(translate("\u6682\u65f6\u65e0\u89e3"), 20f, Color.BLACK)
      label(translate("\u8fd9\u7ec4\u6570\u5b57\u6682\u65f6\u6ca1\u6709\u627e\u5230\u53ef\u7528\u89e3\u6cd5\u3002"))
      label(translate("\u6362\u4e00\u7ec4\u6570\u5b57\u518d\u8bd5\u8bd5\u3002"))
    }
    solutions.forEach { label(it, 20f, Color.BLACK) }
  }

  // Settings, VIP and privacy

  private fun settings(content: ViewGroup) = with(content) {
    back()
    title(translate("\u8bbe\u7f6e"))
    label(translate("\u8bed\u8a00"), 20f, Color.BLACK)
    // The stored tag, or "" when none is set, decides which button gets the check mark.
    val current = preferences.getString(AppLanguage.KEY, "").orEmpty()
    AppLanguage.options.forEach { (tag, name) ->
      button((if (tag == current) "✓ " else "") + translate(name)) {
        // commit, not apply: recreate reads the choice back at once through AppLanguage.wrap.
        preferences.edit().putString(AppLanguage.KEY, tag).commit()
        // Recreation passes through onSaveInstanceState, so the rebuilt activity returns to
        // settings in the new language.
        recreate()
      }.tag = tag
    }
    toggle(translate("\u7ed3\u679c\u97f3\u6548"), "resultSound")
    toggle(translate("\u5361\u7247\u4e0e\u7b26\u53f7\u97f3\u6548"), "cardSound")
    toggle(translate("\u89e6\u89c9\u53cd\u9988"), "haptics")
    label(translate("\u5e7f\u544a"), 20f, Color.BLACK)
    // The button appears only when the coordinator reports that a privacy choice is required.
    if (ads.privacyRequired) button(translate("\u5e7f\u544a\u9690\u79c1\u9009\u9879")) { ads.privacyOptions() }
    button(translate("\u9690\u79c1\u8bf4\u660e")) { show(Screen.PRIVACY) }
    label(translate("\u5173\u4e8e"), 20f, Color.BLACK)
    // The version is read from the installed package.
    label("${translate("\u7248\u672c")} ${packageManager.getPackageInfo(packageName, 0).versionName}")
  }

  private fun vipPage(content: ViewGroup) = with(content) {
    back()
    title(translate("VIP \u6c38\u4e45\u89e3\u9501"))
    label(translate("\u4e00\u6b21\u8d2d\u4e70 \u00b7 \u65e0\u9650\u63d0\u793a \u00b7 \u51cf\u5c11\u5e7f\u544a"))
    label(translate("\u975e\u8ba2\u9605\uff0c\u4e0d\u4f1a\u81ea\u52a8\u7eed\u8d39"))
    if (purchases.owned) {
      label(translate("VIP \u5df2\u6c38\u4e45\u89e3\u9501"), 20f, Color.BLACK)
    } else {
      // Three price states are shown: a known price, a lookup still running, or a failed lookup
      // that offers a retry. The retry re-renders at once to show the waiting label.
      val price = purchases.price
      when {
        price != null -> label(format("\u4e00\u6b21\u89e3\u9501 %@", price), 20f, Color.BLACK)
        loadingPrice -> label(translate("\u6b63\u5728\u83b7\u53d6\u4ef7\u683c"))
        else -> button(translate("\u91cd\u65b0\u83b7\u53d6\u4ef7\u683c")) { loadingPrice = true; purchases.refresh(); render() }
      }
      button(translate("\u8d2d\u4e70")) {
        // The flag is set before the purchase sheet opens, so coming back does not trigger an open
        // ad.
        leftForOutside = true
        purchases.buy()
      }
    }
    // Restoring runs the same refresh as the initial load.
    button(translate("\u6062\u590d\u8d2d\u4e70")) { purchases.refresh() }
    label(translate("\u540c\u4e00 Google Play \u8d26\u6237\u53ef\u6062\u590d\u8d2d\u4e70"), 14f)
    label(translate("\u8d2d\u4e70\u7531 Google Play \u5b89\u5168\u5904\u7406\u3002\u9000\u6b3e\u6216\u8d2d\u4e70\u88ab\u64a4\u9500\u540e\uff0cVIP \u6743\u76ca\u4f1a\u76f8\u5e94\u66f4\u65b0\u3002"), 14f)
    // The purchase message is passed through translate before it is shown.
    purchases.message?.let { error(translate(it)) }
  }

  private fun privacy(content: ViewGroup) = with(content) {
    back(Screen.SETTINGS)
    title(translate("\u9690\u79c1\u8bf4\u660e"))
    label(translate("\u4f60\u7684\u7b54\u9898\u6570\u636e\u4e3b\u8981\u7559\u5728\u672c\u673a"), 20f, Color.BLACK)
    label(translate("\u9898\u76ee\u8fdb\u5ea6\u3001\u63d0\u793a\u4f59\u989d\u548c\u97f3\u6548\u8bbe\u7f6e\u4fdd\u5b58\u5728\u672c\u673a\uff0c\u4e0d\u4f1a\u4e0a\u4f20\u5230\u5f00\u53d1\u8005\u670d\u52a1\u5668\u3002"))
    label(translate("\u6838\u5fc3\u7b54\u9898\u53ef\u79bb\u7ebf\u4f7f\u7528\uff1b\u5e7f\u544a\u548c\u8d2d\u4e70\u6062\u590d\u9700\u8981\u8054\u7f51\u3002"))
    label(translate("\u5e7f\u544a"), 20f, Color.BLACK)
    label(translate("\u514d\u8d39\u4f7f\u7528\u65f6\u53ef\u80fd\u5c55\u793a\u5f00\u5c4f\u3001\u6a2a\u5e45\u548c\u63d2\u5c4f\u5e7f\u544a\u3002VIP \u4e0d\u5c55\u793a\u6a2a\u5e45\u4e0e\u63d2\u5c4f\u5e7f\u544a\uff0c\u5f00\u5c4f\u5e7f\u544a\u6bcf\u5929\u6700\u591a\u4e00\u6b21\u3002\u5e7f\u544a\u7531 Google AdMob \u63d0\u4f9b\uff0c\u5176 SDK \u53ef\u80fd\u5904\u7406\u8bbe\u5907\u4fe1\u606f\u3001IP \u5730\u5740\u3001\u5e7f\u544a\u4e92\u52a8\u53ca\u8bca\u65ad\u6570\u636e\u3002"))
    label(translate("\u53ef\u5728 Android \u8bbe\u7f6e\u4e2d\u7ba1\u7406\u5e7f\u544a\u9690\u79c1\u9009\u62e9\uff1b\u9700\u8981\u65f6\u4e5f\u53ef\u4ece\u672c\u5e94\u7528\u8bbe\u7f6e\u6253\u5f00\u5e7f\u544a\u9690\u79c1\u9009\u9879\u3002"))
    label(translate("\u8d2d\u4e70"), 20f, Color.BLACK)
    label(translate("VIP \u8d2d\u4e70\u4e0e\u6062\u590d\u7531 Google Play \u5904\u7406\u3002\u5e94\u7528\u9a8c\u8bc1 Google \u63d0\u4f9b\u7684\u4ea4\u6613\u6743\u76ca\uff0c\u4e0d\u4f1a\u53d6\u5f97\u4f60\u7684\u94f6\u884c\u5361\u4fe1\u606f\u3002"))
    button(translate("\u67e5\u770b\u5b8c\u6574\u9690\u79c1\u653f\u7b56")) { openPrivacyPolicy() }
    message?.let { error(it) }
  }

  private fun openPrivacyPolicy() {
    try {
      startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY_URL)))
      leftForOutside = true
    } catch (_: ActivityNotFoundException) {
      message = translate("\u65e0\u6cd5\u6253\u5f00\u9690\u79c1\u653f\u7b56\uff0c\u8bf7\u68c0\u67e5\u6d4f\u89c8\u5668\u3002")
      render()
    }
  }

  private companion object {
    // The publisher's policy address is not part of this code; this stands in for it.
    const val PRIVACY_POLICY_URL = "https://example.com/privacy"
    /**
     * These player strings double as view tags and as the stored winner names.
     */
    const val PLAYER_A = "A"
    const val PLAYER_B = "B"
    const val REDO = "↷"
    val CARD = Color.rgb(255, 243, 214)
    val SELECTED = Color.rgb(255, 183, 77)
    val ERROR = Color.rgb(183, 28, 28)
  }
}
