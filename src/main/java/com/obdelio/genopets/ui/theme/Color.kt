/*
 * Declares the app's fixed colour constants; the theme palettes use only the purple and teal ones.
 */
package com.obdelio.genopets.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Literals are 0xAARRGGBB, and the leading FF makes every colour here fully opaque.
 */
val Purple200 = Color(0xFFBB86FC)
val Purple500 = Color(0xFF6200EE)
val Purple700 = Color(0xFF3700B3)
val Teal200 = Color(0xFF03DAC5)
/**
 * The custom colours from here on are not part of any theme palette, so they take effect only
 * where code names them directly.
 */
val customGrey = Color(0xFF8E8FA5)
val customGreen = Color(0xFF33905C)
val secondCustomGreen = Color(0xFF10776C)
val customBlue = Color(0xFF276EFA)
val chartBorderColorGreen = Color(0xFF40BF6A)
val chartBorderColorRed = Color(0xFFDF2040)
val backgroundCoin = Color(0xFF18181C)
val navigationBarBg = Color(0xFF11151D)
val settingsButtonBg = Color(0xFF15151C)
val coinInfoBoxesBg = Color(0xFF181A1D)
val coinsChangeBottomSheetBg = Color(0xFF0C0E11)
val line = Color(0xFFE1E4ED)
val levelSwapBg = Color(0xFF1B202D)
val border = Color(0xFF333539)
val darkGray = Color(0xFF343D4E)
val premiumDescription = Color(0xFFFAFAFA)
val grayTextColor = Color(0xFFB5B7BB)
val chartTypeText = Color(0xFF8F8FA0)
val gradientColorRed = Color(0xFFF53D48)
val gradientColorOrange = Color(0xFFFFA450)
val webViewNameColor = Color(0xFF00A5B1)
val chartColor = Color(0xFF3DEBB4)
