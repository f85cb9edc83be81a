/*
 * Draws a black, vertically scrolling settings screen built from rounded cards: a premium banner,
 * a card with one privacy row and, only while premiumIsActive is true, a card with two external
 * links. Navigation to other screens goes back to the caller through the lambda parameters. Only
 * the premium card acts on its own, by launching view intents it builds once and keeps with
 * remember. Every card is padded 16dp from the screen edges and spaced 24dp apart.
 */
package com.obdelio.genopets.ui.screens.settings

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obdelio.genopets.R
import com.obdelio.genopets.ui.theme.premiumDescription
import com.obdelio.genopets.ui.theme.settingsButtonBg
import com.google.accompanist.insets.navigationBarsWithImePadding

/**
 * Holds no state of its own, so it recomposes and shows or hides the premium card whenever the
 * caller passes a new premiumIsActive value.
 */
@Composable
fun Settings(
    moveToPrivacyPolicy: () -> Unit,
    moveToPremium: () -> Unit,
    premiumIsActive: Boolean
) {
    // The insets padding comes before background, so the black fill starts inside the
    // navigation-bar and keyboard inset rather than under it. Scrolling is applied last, so the
    // content scrolls inside that padded, full-size area.
    Column(
        modifier = Modifier
            .navigationBarsWithImePadding()
            .fillMaxSize()
            .background(Color.Black)
            .verticalScroll(rememberScrollState())
    ) {
        PremiumButton(moveToPremium)

        Spacer(modifier = Modifier.height(24.dp))

        Items(moveToPrivacyPolicy)

        // The leading spacer sits inside the condition, so no empty 24dp gap is left behind when
        // the premium card is hidden.
        if (premiumIsActive) {
            Spacer(modifier = Modifier.height(24.dp))
            PremiumItems()
        }

        // Keeps a 24dp margin below the last card when the content is scrolled to its end.
        Spacer(modifier = Modifier.height( 24.dp))
    }
}

@Composable
private fun PremiumButton(moveToPremium: () -> Unit) {
    // The outer padding comes before clip and clickable, so the 16dp side margin is neither
    // rounded nor tappable. Clipping before background and clickable gives both the fill and the
    // ripple the rounded 16dp corners.
    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(settingsButtonBg)
            .clickable { moveToPremium() },
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
        ) {
            // An unspecified tint draws the drawable in its own colors instead of the content
            // color.
            Icon(
                painter = painterResource(id = R.drawable.ic_premium),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 20.dp)
                    .align(Alignment.CenterHorizontally),
                tint = Color.Unspecified
            )

            Spacer(modifier = Modifier.height(9.dp))

            Text(
                text = stringResource(id = R.string.PremiumVersion),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight(600),
                lineHeight = 24.sp
            )

            Spacer(modifier = Modifier.height(6.dp))

            // The 39dp bottom padding, set against the icon's 20dp top padding, leaves more space
            // under the text than above the icon.
            Row(
                modifier = Modifier
                    .padding(bottom = 39.dp)
                    .align(Alignment.CenterHorizontally)
            ) {
                Text(
                    text = stringResource(id = R.string.PremiumBenefits),
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = premiumDescription.copy(alpha = 0.7f),
                    fontSize = 13.sp,
                    fontWeight = FontWeight(400),
                    letterSpacing = 0.01.sp,
                    lineHeight = 18.sp
                )

                Spacer(modifier = Modifier.width(4.dp))

                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow),
                    contentDescription = null,
                    modifier = Modifier
                        .size(18.dp)
                        .align(Alignment.CenterVertically),
                    tint = Color(0xFF9C9EA1).copy(alpha = 0.4f)
                )
            }
        }
    }
}

/**
 * Draws one tappable row with a leading icon, a label and a trailing arrow. Both cards below reuse
 * it.
 */
@Composable
private fun Item(
    painter: Painter,
    nameField: String,
    onClick: () -> Unit
) {
    // The padding comes before clickable, so the 14dp by 18dp margin around the row is outside the
    // touch target, and the ripple covers only the inner content.
    Row(
        modifier = Modifier
            .padding(horizontal = 14.dp, vertical = 18.dp)
            .fillMaxWidth()
            .clickable { onClick() }
    ) {
        Icon(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.align(Alignment.CenterVertically),
            tint = Color.Unspecified
        )

        Spacer(modifier = Modifier.width(14.dp))

        Text(
            text = nameField,
            modifier = Modifier.align(Alignment.CenterVertically),
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight(400),
            lineHeight = 22.sp
        )

        // This weighted spacer takes all the width left over after the icon, gap and label, which
        // pushes the arrow to the right end of the row whatever the label's length.
        Spacer(modifier = Modifier.weight(1f))

        Icon(
            painter = painterResource(id = R.drawable.ic_arrow),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterVertically),
            tint = Color.Unspecified
        )
    }
}

@Composable
private fun Items(
    moveToPrivacyPolicy: () -> Unit
) {
    // Uses the same padding, clip and fill as the premium banner, so this card matches its width
    // and corner shape.
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(settingsButtonBg)
    ) {
        Item(
            painter = painterResource(id = R.drawable.ic_info_outline),
            nameField = stringResource(id = R.string.PrivacyPolicy),
            onClick = { moveToPrivacyPolicy() }
        )
    }
}

@Composable
private fun PremiumItems() {
    // The context is read during composition so the click lambdas below can start activities with
    // it later.
    val context = LocalContext.current

    // remember has no keys, so each intent is built once while this card stays in composition and
    // is reused on recomposition. It is built again only after the card leaves composition and
    // comes back, for example when premiumIsActive turns false and then true.
    val intent = remember {
        Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://t.me/sample_team")
        )
    }

    val intentGooglePlay = remember {
        Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=com.obdelio.genopets")
        )
    }

    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(settingsButtonBg)
    ) {
        Item(
            painter = painterResource(id = R.drawable.ic_star),
            nameField = stringResource(id = R.string.RateApp),
            onClick = { context.startActivity(intentGooglePlay) }
        )

        // A 0.5dp divider between the rows. Its horizontal padding is applied before background,
        // so the faint line is inset 18dp from each side of the card.
        Spacer(
            modifier = Modifier
                .height(0.5.dp)
                .padding(horizontal = 18.dp)
                .fillMaxWidth()
                .background(Color.White.copy(alpha = 0.1f))
        )

        Item(
            painter = painterResource(id = R.drawable.ic_support),
            nameField = stringResource(id = R.string.PremiumSupport),
            onClick = { context.startActivity(intent) }
        )
    }
}
