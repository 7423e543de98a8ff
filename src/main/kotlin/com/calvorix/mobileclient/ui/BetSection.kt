/*
 * Renders the current-match betting panel as Compose UI, picking its content from a BetUiState: a
 * spinner while loading, a scoreboard with either a bet form or the accepted bet when betting is
 * open, a scoreboard with a disabled button when closed, a waiting status with a reason hint when
 * there is no game, or an error message. The caller owns the submitting flag and the bet error.
 * The form reports the chosen match id and the raw amount text through onBet without parsing it.
 * The only text state held here is the typed amount, saved per match id. The pulsing status and
 * the glowing button each run an infinite transition for as long as they are composed.
 */
package com.calvorix.mobileclient.ui

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvorix.mobileclient.data.GameStatusResponse
import com.calvorix.mobileclient.ui.theme.DotaButton
import com.calvorix.mobileclient.ui.theme.DotaButtonStyle
import com.calvorix.mobileclient.ui.theme.DotaColors
import com.calvorix.mobileclient.ui.theme.DotaErrorMessage
import com.calvorix.mobileclient.ui.theme.DotaPanel
import com.calvorix.mobileclient.ui.theme.dotaTextFieldColors
import com.calvorix.mobileclient.ui.theme.DotaTitleFont

/**
 * Stateless entry point: submitting only disables the form, and betError is drawn only in the Open
 * branch, so an error passed with any other state is never shown.
 */
@Composable
fun BetSection(
    bet: BetUiState,
    submitting: Boolean,
    betError: String?,
    onBet: (matchId: String, amount: String) -> Unit,
) {
    DotaPanel(title = "Текущий матч") {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Covers every BetUiState case. Loading is matched by equality as a single object, and
            // the other cases by type, so each branch can read that case's own fields.
            when (bet) {
                BetUiState.Loading -> {
                    CircularProgressIndicator(
                        modifier = Modifier.padding(16.dp),
                        color = DotaColors.Gold,
                    )
                }

                is BetUiState.Open -> {
                    Scoreboard(bet.game)
                    Spacer(Modifier.height(16.dp))
                    // A non-null placed_bet means a bet is already recorded for this match, so the
                    // confirmation replaces the form and a second bet cannot be entered from here.
                    val placed = bet.game.placed_bet
                    if (placed != null) {
                        PulsingStatus(text = "Ставка принята", color = DotaColors.Radiant)
                        Spacer(Modifier.height(10.dp))
                        Text(
                            text = "Ваша ставка ${formatMoney(placed, bet.game.currency)} на победу вашей команды",
                            color = DotaColors.Parchment,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    } else {
                        PulsingStatus(text = "Ставки открыты", color = DotaColors.Radiant)
                        Spacer(Modifier.height(12.dp))
                        BetAmountForm(
                            game = bet.game,
                            submitting = submitting,
                            onBet = onBet,
                        )
                    }
                    // Placed after both sub-branches so a failed submission is reported whether or
                    // not the bet already shows as placed.
                    if (betError != null) {
                        Spacer(Modifier.height(12.dp))
                        DotaErrorMessage(betError)
                    }
                }

                is BetUiState.Closed -> {
                    Scoreboard(bet.game)
                    Spacer(Modifier.height(16.dp))
                    // Disabled with an empty handler, so it serves only as a visible "bets are in"
                    // label.
                    DotaButton(text = "Ставки сделаны", onClick = {}, enabled = false)
                }

                is BetUiState.NoGame -> {
                    PulsingStatus(text = "Ожидание игры", color = DotaColors.Gold)
                    Spacer(Modifier.height(12.dp))
                    Text(
                        text = NO_GAME_TEXT,
                        color = DotaColors.Parchment,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                    // noGameHint returns null for any reason it does not list, including null, and
                    // in that case no hint line and no spacer are drawn.
                    noGameHint(bet.reason)?.let { hint ->
                        Spacer(Modifier.height(10.dp))
                        Text(
                            text = hint,
                            color = DotaColors.Gold.copy(alpha = 0.85f),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // Only this reason adds the bot friend link, because the hint for it says the
                    // server cannot see the game without that Steam friendship.
                    if (bet.reason == "steam_bot_not_friend") {
                        Spacer(Modifier.height(10.dp))
                        BotFriendLink()
                    }
                }

                is BetUiState.Error -> {
                    DotaErrorMessage(bet.message)
                }
            }
        }
    }
}

@Composable
private fun BetAmountForm(
    game: GameStatusResponse,
    submitting: Boolean,
    onBet: (matchId: String, amount: String) -> Unit,
) {
    // Without a match id there is nothing to bet on, so the composable returns early and neither
    // the field nor the button appears, while the "bets open" status above still shows.
    val matchId = game.match_id ?: return
    // Keyed by matchId, so a new match resets the field to the value from
    // fieldAmount(game.suggested_bet), while the typed text for the same match survives
    // recomposition and configuration changes.
    var amount by rememberSaveable(matchId) { mutableStateOf(fieldAmount(game.suggested_bet)) }
    OutlinedTextField(
        value = amount,
        onValueChange = { value ->
            amount = value.filter { it.isDigit() || it == '.' || it == ',' }.take(16)
        },
        enabled = !submitting,
        label = { Text("Сумма ставки") },
        suffix = { Text(currencySign(game.currency)) },
        supportingText = {
            Text("Доступно: ${formatMoney(game.available, game.currency)}")
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        singleLine = true,
        colors = dotaTextFieldColors(),
        modifier = Modifier.fillMaxWidth(),
    )
    Spacer(Modifier.height(12.dp))
    // Because the filter strips whitespace, isNotBlank here just means the field is not empty. The
    // button is also disabled while a submission is in flight, which blocks double taps.
    GlowingBetButton(
        enabled = !submitting && amount.isNotBlank(),
        onClick = { onBet(matchId, amount) },
    )
}

@Composable
private fun GlowingBetButton(onClick: () -> Unit, enabled: Boolean = true) {
    // The elevation runs 8 to 26 and back, 900 ms each way, and the cycle repeats without end.
    val transition = rememberInfiniteTransition(label = "bet-glow")
    val elevation by transition.animateFloat(
        initialValue = 8f,
        targetValue = 26f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 900),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "bet-glow-elevation",
    )
    // When the button is disabled its elevation is forced to 0 dp, so it does not glow even though
    // the transition keeps running.
    DotaButton(
        text = "Сделать ставку",
        onClick = onClick,
        style = DotaButtonStyle.Gold,
        enabled = enabled,
        elevation = if (enabled) elevation.dp else 0.dp,
    )
}

@Composable
private fun PulsingStatus(text: String, color: Color) {
    val transition = rememberInfiniteTransition(label = "status-pulse")
    // The alpha swings between 0.3 and 1 every 800 ms and reverses at each end, which makes the
    // marker blink softly.
    val alpha by transition.animateFloat(
        initialValue = 0.3f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 800),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "status-pulse-alpha",
    )
    Row(verticalAlignment = Alignment.CenterVertically) {
        // An 8 dp square rotated by 45 degrees draws a diamond marker. The alpha and rotate
        // modifiers come before background, so they apply to the filled colour.
        Box(
            modifier = Modifier
                .size(8.dp)
                .alpha(alpha)
                .rotate(45f)
                .background(color),
        )
        Spacer(Modifier.width(10.dp))
        Text(
            text = text.uppercase(),
            color = color,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}

/** Dota-style scoreboard: Radiant vs Dire with gradient glow and elapsed time. */
@Composable
private fun Scoreboard(game: GameStatusResponse) {
    // Two equally weighted team columns sit on either side of a fixed-width VS column. A null
    // score is shown as 0. The player's side is found by comparing player_team with the lowercase
    // strings "radiant" and "dire", so any other value highlights neither team.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TeamScore(
            name = "Radiant",
            score = game.radiant_score ?: 0,
            color = DotaColors.Radiant,
            deepColor = DotaColors.RadiantDeep,
            isPlayerTeam = game.player_team == "radiant",
            modifier = Modifier.weight(1f),
        )
        Column(
            modifier = Modifier.padding(horizontal = 10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "VS",
                color = DotaColors.Gold,
                style = MaterialTheme.typography.titleLarge,
            )
            // When game_time is null, the time line is left out and only "VS" remains in the
            // middle.
            game.game_time?.let { seconds ->
                Text(
                    text = formatGameTime(seconds),
                    color = DotaColors.Muted,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
        TeamScore(
            name = "Dire",
            score = game.dire_score ?: 0,
            color = DotaColors.Dire,
            deepColor = DotaColors.DireDeep,
            isPlayerTeam = game.player_team == "dire",
            modifier = Modifier.weight(1f),
        )
    }
}

@Composable
private fun TeamScore(
    name: String,
    score: Int,
    color: Color,
    deepColor: Color,
    isPlayerTeam: Boolean,
    modifier: Modifier = Modifier,
) {
    // Background, then border, then padding: the gradient and the outline share the cut-corner
    // shape, and the vertical padding applies inside them. The gradient fades from the darker team
    // colour at 55% alpha at the top to transparent at the bottom.
    Column(
        modifier = modifier
            .background(
                brush = Brush.verticalGradient(listOf(deepColor.copy(alpha = 0.55f), Color.Transparent)),
                shape = TeamShape,
            )
            .border(
                width = if (isPlayerTeam) 1.5.dp else 1.dp,
                color = color.copy(alpha = if (isPlayerTeam) 0.9f else 0.35f),
                shape = TeamShape,
            )
            .padding(vertical = 10.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = name.uppercase(),
            color = color,
            style = MaterialTheme.typography.labelLarge.copy(fontSize = 13.sp),
        )
        Text(
            text = score.toString(),
            color = DotaColors.Parchment,
            style = MaterialTheme.typography.displayMedium.copy(
                fontFamily = DotaTitleFont,
                fontWeight = FontWeight.Bold,
                shadow = Shadow(color = color.copy(alpha = 0.7f), blurRadius = 20f),
            ),
        )
        // The other team gets a single space rather than no text, so both columns keep the same
        // height and their scores stay level. Only the player's badge gets the tinted pill
        // background.
        Text(
            text = if (isPlayerTeam) "ВЫ" else " ",
            color = color,
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .background(
                    if (isPlayerTeam) color.copy(alpha = 0.2f) else Color.Transparent,
                    CircleShape,
                )
                .padding(horizontal = 10.dp, vertical = 1.dp),
        )
    }
}

/**
 * One shared shape, so each team's gradient fill and border outline line up exactly.
 */
private val TeamShape = CutCornerShape(6.dp)

/** Hint shown when there's no game to bet on, explaining why. */
private fun noGameHint(reason: String?): String? =
    when (reason) {
        "not_ranked" -> "Текущая игра не рейтинговая"
        "score_unavailable" -> "Счёт этого матча недоступен — ставка невозможна"
        "in_party" -> "Вы играете в группе — ставки только для игры без группы"
        "steam_bot_not_friend" -> "Без дружбы с ботом в Steam сервер не видит вашу игру"
        "no_steam_account" -> "К аккаунту не привязан Steam"
        "game_not_started" -> "Матч найден, ждём данные о счёте"
        else -> null
    }

/**
 * Formats seconds as minutes:seconds, with the sign taken apart first so negative values still
 * format. For example, -75 becomes "-1:15", 605 becomes "10:05", and 3725 becomes "62:05", since
 * minutes are not wrapped into hours.
 */
private fun formatGameTime(seconds: Int): String {
    val sign = if (seconds < 0) "-" else ""
    val abs = kotlin.math.abs(seconds)
    return "$sign${abs / 60}:${(abs % 60).toString().padStart(2, '0')}"
}

/**
 * Shown under the waiting status whenever there is no game. It states the rule for betting: a
 * ranked game played without a group, and a bet placed before the first hero kill.
 */
const val NO_GAME_TEXT =
    "Ставку можно сделать после начала вашей рейтинговой игры без группы " +
        "и до первого убийства любого героя"
