/*
 * Holds four composable lambdas as properties of one singleton object, so each is built once and
 * callers reuse the same instance. The first two draw unstyled Text; the last two take a RowScope
 * receiver and draw semibold text in the theme's bodyLarge style.
 */
package com.calvorix.mobileclient

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

// Labels and button texts used by the login form.
internal object ComposableSingletonsMainActivity {
    /**
     * Takes no receiver, so it fits slots typed as a plain composable lambda.
     */
    val loginText: @Composable () -> Unit = {
        Text("\u041b\u043e\u0433\u0438\u043d")
    }

    val passwordText: @Composable () -> Unit = {
        Text("\u041f\u0430\u0440\u043e\u043b\u044c")
    }

    /**
     * The style is read from MaterialTheme during composition, so it follows whatever theme
     * encloses the caller.
     */
    val forgotPasswordButtonText: @Composable RowScope.() -> Unit = {
        Text(
            "\u0417\u0430\u0431\u044b\u043b\u0438 \u043f\u0430\u0440\u043e\u043b\u044c? \u0421\u0431\u0440\u043e\u0441\u0438\u0442\u044c \u043f\u0430\u0440\u043e\u043b\u044c",
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyLarge,
        )
    }

    /**
     * Shares its weight and style with forgotPasswordButtonText; change both together to keep the
     * two texts matching.
     */
    val noAccountButtonText: @Composable RowScope.() -> Unit = {
        Text(
            "\u041d\u0435\u0442 \u0430\u043a\u043a\u0430\u0443\u043d\u0442\u0430? \u0417\u0430\u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0438\u0440\u043e\u0432\u0430\u0442\u044c\u0441\u044f",
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}
