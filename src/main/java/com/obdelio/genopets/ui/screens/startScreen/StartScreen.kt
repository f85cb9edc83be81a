/*
 * Shows a black full-screen splash that plays a bundled video looping in the center, then calls
 * the supplied callback after three seconds. StartScreen owns the timer and the layout, and
 * delegates playback to PlayVideo. PlayVideo builds one ExoPlayer per context and shows it in a
 * PlayerView with no controls. It also releases the player once it leaves composition.
 */
package com.obdelio.genopets.ui.screens.startScreen

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.google.accompanist.insets.navigationBarsWithImePadding
import com.google.accompanist.insets.statusBarsPadding
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.obdelio.genopets.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun StartScreen(moveToMainScreen: () -> Unit) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // Keyed on Unit, so the timer starts once each time the screen enters composition and is not
    // restarted by recomposition.
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            // Sets the splash length in milliseconds; the callback fires even if the video has not
            // finished.
            delay(3000)
            moveToMainScreen.invoke()
        }
    }

    // The background paints edge to edge, while the inset padding keeps the centered video clear
    // of the status bar, navigation bar and keyboard.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .navigationBarsWithImePadding()
            .statusBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        PlayVideo(
            context = context,
            modifier = Modifier.align(Alignment.Center)
        )
    }
}

@Composable
private fun PlayVideo(
    context: Context,
    modifier: Modifier
) {
    // ExoPlayer for loading and playing video
    val exoPlayer = remember(context) {
        // Keyed on context, so recomposition reuses the same player instead of building and
        // preparing a new one.
        SimpleExoPlayer.Builder(context).build().apply {
            // MediaSource to feed to ExoPlayer
            val dataSourceFactory = DefaultDataSourceFactory(
                context,
                Util.getUserAgent(context, context.packageName)
            )
            // An android.resource URI resolves the raw resource by its numeric id within the named
            // package.
            val videoUrl = "android.resource://com.obdelio.genopets/${R.raw.bird}"
            // Create MediaSource
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(videoUrl))
            // Set MediaSource
            prepare(mediaSource)
            // Set to play automatically when ready.
            playWhenReady = true
            // Loop video in REPEAT_MODE_ONE
            repeatMode = Player.REPEAT_MODE_ONE
        }
    }

    // The player is released when the screen leaves composition.
    DisposableEffect(exoPlayer) {
        // Keyed on exoPlayer, so if the player is rebuilt, the previous instance is released
        // first.
        onDispose { exoPlayer.release() }
    }

    // Display video using ExoPlayer from View
    AndroidView(
        factory = {
            // Setup Players view
            PlayerView(it).apply {
                player = exoPlayer
                // Hides the playback controls, so the splash cannot be paused or scrubbed.
                useController = false
            }
        },
        modifier = modifier
    )
}
