/*
 * Shows a full-screen white page with a top bar above an embedded web view that loads a fixed
 * terms page. The caller's close lambda goes unchanged to the bar's back-arrow button, so the
 * caller decides how the page is dismissed. The WebView is built once, in the AndroidView factory.
 */
package com.obdelio.genopets.ui.screens.settings.webView

import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.obdelio.genopets.R
import com.google.accompanist.insets.statusBarsPadding

@Composable
fun TermOfUse(close: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Resolves to the private TopAppBar below, because the Material one has no close
        // parameter.
        TopAppBar(
            close = close
        )
        TermOfUseWebViewPage()
    }
}

@Composable
private fun TopAppBar(close: () -> Unit) {
    // Resolves to the Material TopAppBar, because only it takes these named arguments. Zero
    // elevation and a white background make the bar blend into the white column.
    TopAppBar(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding(),
        content = {
            Box(
                modifier = Modifier
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                IconButton(
                    onClick = close,
                    modifier = Modifier.align(Alignment.CenterStart)
                ) {
                    Icon(
                        painter = painterResource(
                            id = R.drawable.ic_arrow
                        ),
                        contentDescription = "Close"
                    )
                }
                // Centring in the full-width Box keeps the title in the middle of the bar,
                // whatever width the start-aligned button takes.
                Text(
                    text = stringResource(R.string.TermOfUse),
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.Black,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 21.sp,
                )
            }
        },
        backgroundColor = Color.White,
        elevation = 0.dp
    )
}

@Composable
private fun TermOfUseWebViewPage() {
    // The factory runs only when the view is first created, and there is no update block. So the
    // page is not reloaded on recomposition.
    AndroidView(factory = {
        WebView(it).apply { loadUrl("https://app.studio.example/terms.html") }
    })
}
