/*
 * Renders one line of text, centered by default, that links to a Steam community profile and asks
 * the user to accept the bot's friend request.
 */
package com.calvorix.mobileclient.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import com.calvorix.mobileclient.ui.theme.DotaColors

@Composable
fun BotFriendLink(
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Center
) {
    // The link span wraps the whole string, so this gold, semi-bold, underlined style covers the
    // entire line and overrides colour and decoration from bodyLarge.
    val linkStyle = TextLinkStyles(
        style = SpanStyle(
            color = DotaColors.GoldBright,
            fontWeight = FontWeight.SemiBold,
            textDecoration = TextDecoration.Underline
        )
    )

    // The caller's modifier and alignment pass straight through. Tapping the text opens the URL
    // through the link annotation, so no click handler is needed.
    Text(
        text = buildAnnotatedString {
            withLink(
                LinkAnnotation.Url(
                    "https://steamcommunity.com/profiles/76500000000000000",
                    linkStyle
                )
            ) {
                append("Примите заявку в друзья от бота BUYBACK")
            }
        },
        style = MaterialTheme.typography.bodyLarge,
        textAlign = textAlign,
        modifier = modifier
    )
}
