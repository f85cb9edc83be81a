/*
 * Shows the privacy policy as a full-screen white page: a flat top bar with a close button and a
 * centred title, followed by a web view of a fixed page. The caller's close callback is passed
 * straight to the bar's button, and no other state is held or shared.
 */
package com.obdelio.genopets.ui.screens.settings.webView

import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.obdelio.genopets.R
import com.google.accompanist.insets.navigationBarsWithImePadding
import com.google.accompanist.insets.statusBarsPadding

@Composable
fun PrivacyPolicy(close: () -> Unit) {
    // The column pads for the navigation bar and the on-screen keyboard, while the bar below pads
    // for the status bar, so the content clears the system bars at both edges.
    Column(
        modifier = Modifier
            .navigationBarsWithImePadding()
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The bar comes first so the column stacks it above the web page.
        TopAppBar(close)
        PolicyWebViewPage()
    }
}

@Composable
private fun TopAppBar(close: () -> Unit) {
    // Zero elevation and a white background make the bar blend into the column's white background
    // with no shadow line.
    TopAppBar(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding(),
        backgroundColor = Color.White,
        elevation = 0.dp,
        content = {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // The close button and the title are aligned separately inside one Box, so the
                // title stays centred across the full width regardless of the button's size.
                // No content description is set, so screen readers do not announce this
                // button's purpose.
                IconButton(
                    modifier = Modifier.align(Alignment.CenterStart),
                    onClick = close,
                    content = PrivacyPolicyIcons.close
                )

                // The title text comes from a string resource, so it follows the device language.
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = stringResource(id = R.string.PrivacyPolicy),
                    color = Color.Black,
                    fontSize = 17.sp,
                    fontWeight = FontWeight(600),
                    lineHeight = 21.sp
                )
            }
        }
    )
}

@Composable
private fun PolicyWebViewPage() {
    // The factory runs only when the view is first created, and there is no update block, so the
    // page is loaded once and not reloaded on recomposition.
    AndroidView(
        factory = { context ->
            WebView(context)
                .apply {
                    // Loading starts inside apply, as the view is built, using the WebView's
                    // default settings, so JavaScript stays off.
                    this.loadUrl("https://app.vendor.example/privacy.html")
                }
        }
    )
}
