package com.obdelio.genopets.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Colours are ARGB longs; the leading FF makes each fully opaque.
 */
val Purple200 = Color(0xFFBB86FC)
val Purple500 = Color(0xFF6200EE)
val Purple700 = Color(0xFF3700B3)
val Teal200 = Color(0xFF03DAC5)
val CustomGrey = Color(0xFF8E8FA5)
val CustomGreen = Color(0xFF33905C)
val SecondCustomGreen = Color(0xFF10776C)
val CustomBlue = Color(0xFF276EFA)
val ChartBorderColorGreen = Color(0xFF40BF6A)
val ChartBorderColorRed = Color(0xFFDF2040)
val BackgroundCoin = Color(0xFF18181C)
val NavigationBarBg = Color(0xFF11151D)
val SettingsButtonBg = Color(0xFF15151C)
val CoinInfoBoxesBg = Color(0xFF181A1D)
val CoinsChangeBottomSheetBg = Color(0xFF0C0E11)
val Line = Color(0xFFE1E4ED)
val LevelSwapBg = Color(0xFF1B202D)
val Border = Color(0xFF333539)
val DarkGray = Color(0xFF343D4E)
val PremiumDescription = Color(0xFFFAFAFA)
val GrayTextColor = Color(0xFFB5B7BB)
val ChartTypeText = Color(0xFF8F8FA0)
/**
 * Only the Purple, Teal colours feed the palettes; the rest are used directly by screens.
 */
val gradientColorRed = Color(0xFFF53D48)
val gradientColorOrange = Color(0xFFFFA450)
val webViewNameColor = Color(0xFF00A5B1)
val chartColor = Color(0xFF3DEBB4)
