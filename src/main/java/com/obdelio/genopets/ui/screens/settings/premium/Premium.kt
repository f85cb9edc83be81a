/*
 * Shows the premium purchase screen. It waits until the billing connection is not reported as
 * false, then collects product details and the current subscription and product purchases from the
 * view model. From those purchases it decides whether premium is active. While inactive it shows a
 * scrollable offer: a discounted one-time purchase, a yearly subscription, legal links and payment
 * info. While active it shows only the description, plus a renewal date when a subscription
 * purchase exists. Prices go from MainState into remembered strings that the offer composables
 * display, and each offer's tap calls viewModel.buy with its own details, purchase list and
 * PurchaseType.
 */
package com.obdelio.genopets.ui.screens.settings.premium

import android.app.Activity
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.Bottom
import androidx.compose.ui.Alignment.Companion.BottomCenter
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Alignment.Companion.TopCenter
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.android.billingclient.api.Purchase
import com.obdelio.genopets.LocalActivity
import com.obdelio.genopets.R
import com.obdelio.genopets.enums.PurchaseType
import com.obdelio.genopets.ui.theme.coinInfoBoxesBg
import com.obdelio.genopets.ui.theme.gradientColorOrange
import com.obdelio.genopets.ui.theme.gradientColorRed
import com.obdelio.genopets.ui.theme.grayTextColor
import com.obdelio.genopets.ui.theme.secondCustomGreen
import com.obdelio.genopets.ui.theme.webViewNameColor
import com.obdelio.genopets.viewModels.premium.MainState
import com.obdelio.genopets.viewModels.premium.PremiumViewModel
import com.google.accompanist.insets.navigationBarsWithImePadding
import com.google.accompanist.insets.statusBarsPadding
import java.text.NumberFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Currency
import java.util.Locale

/**
 * Entry composable for the premium screen; the prices, purchase time and active flag are all
 * rebuilt from the collected flows on each recomposition.
 */
@RequiresApi(Build.VERSION_CODES.O)
@Composable
fun Premium(
    close: () -> Unit,
    navigateToTermOfUse: () -> Unit,
    navigateToPrivacyPolicy: () -> Unit,
    viewModel: PremiumViewModel
) {
    // observeAsState yields null until the LiveData has a value, so only an explicit false skips
    // the screen; null still composes everything below.
    val billingConnectionState = viewModel.billingConnectionState.observeAsState()
    if (billingConnectionState.value == false)
        return

    // The cast throws if the provided value is not an Activity; the activity is only passed on to
    // viewModel.buy.
    val activity = LocalActivity.current as Activity
    // Initial values keep the screen drawable before the flows emit: an empty MainState gives
    // fallback prices, and empty purchase lists mean not active.
    val mainState by viewModel.productsForSaleFlows.collectAsState(initial = MainState())
    val purchaseSubscribe by viewModel.currentSubscribePurchasesFlow.collectAsState(initial = listOf())
    val purchaseProduct by viewModel.currentProductPurchasesFlow.collectAsState(initial = listOf())

    // Starts false and changes only inside the effect below, so the offer layout is composed at
    // least once before an existing purchase can switch to the active layout.
    var premiumIsActive by remember { mutableStateOf(false) }
    // Any subscription purchase means active; otherwise active only if there is a product
    // purchase. For example, no subscriptions and one product purchase gives true, and both lists
    // empty gives false. The constant Unit key never restarts the effect by itself.
    LaunchedEffect(key1 = purchaseSubscribe, key2 = purchaseProduct, key3 = Unit) {
        if (purchaseSubscribe.isNullOrEmpty())
            premiumIsActive = purchaseProduct.isNullOrEmpty().not()
        else
            premiumIsActive = true
    }

    // Rebuilt on each recomposition; Currency.getInstance(Locale) throws IllegalArgumentException
    // when the default locale has no supported country, and it takes the currency from that
    // country.
    val currencyFormat = NumberFormat.getCurrencyInstance().apply {
        maximumFractionDigits = 2
        currency = Currency.getInstance(Locale.getDefault())
    }

    // Each price starts as a formatted zero in the locale currency, and the same zero is used as
    // the fallback whenever details are missing.
    var subscribePrice by remember { mutableStateOf(currencyFormat.format(0)) }
    var productPrice by remember { mutableStateOf(currencyFormat.format(0)) }
    var productDiscountPrice by remember { mutableStateOf(currencyFormat.format(0)) }
    var purchaseTime by  remember { mutableStateOf(0L)  }

    // This writes state during composition, on every pass where details exist. The ?. operators
    // only guard against null, so first() still requires non-empty offer and phase lists.
    mainState.basicSubscribeDetails?.let {
        subscribePrice = it.subscriptionOfferDetails?.first()?.pricingPhases
            ?.pricingPhaseList?.first()?.formattedPrice ?: currencyFormat.format(0)
    }
    // Taken from the first subscription purchase only; 0 means there is none, and Description
    // treats 0 as "show no renewal date".
    purchaseTime = purchaseSubscribe.firstOrNull()?.purchaseTime ?: 0L
    // The discounted price is the one actually charged, because the one-time offer below buys
    // basicDiscountProductDetails.
    mainState.basicDiscountProductDetails?.let {
        productDiscountPrice = it.oneTimePurchaseOfferDetails?.formattedPrice
            ?: currencyFormat.format(0)
    }
    // basicProductDetails only supplies the struck-through reference price and is never passed to
    // buy.
    mainState.basicProductDetails?.let {
        productPrice = it.oneTimePurchaseOfferDetails?.formattedPrice ?: currencyFormat.format(0)
    }

    // Outer column, which holds the fixed top bar above the content column.
    Column(
        modifier = Modifier
            .navigationBarsWithImePadding()
            .fillMaxSize()
            .background(Color.Black),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopAppBar(close)
        // Scrolling is added only for the longer offer layout. The active layout fills the screen
        // without scrolling so Description can center its content.
        Column(
            modifier = if (premiumIsActive.not())
                Modifier
                    .fillMaxSize()
                    .background(Color.Black)
                    .verticalScroll(rememberScrollState())
            else Modifier
                .fillMaxSize()
                .background(Color.Black),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // When active, the full-size modifier lets Description center its column in the
            // remaining space.
            Description(
                purchaseTime = purchaseTime,
                premiumIsActive = premiumIsActive,
                purchaseSubscribe = purchaseSubscribe,
                modifier = if (premiumIsActive.not())
                    Modifier.fillMaxWidth()
                else Modifier.fillMaxSize()
            )
            // The offer section and its legal and pay info are composed only for non-premium
            // users.
            if (premiumIsActive.not()) {
                Spacer(modifier = Modifier.height(50.dp))
                OneTimePurchase(
                    purchase = {
                        mainState.basicDiscountProductDetails?.let {
                            // If the discounted details have not loaded, the let skips the call
                            // and the tap does nothing.
                            viewModel.buy(
                                productDetails = it,
                                currentPurchases = purchaseProduct,
                                activity = activity,
                                purchaseType = PurchaseType.Product
                            )
                        }
                    },
                    productPrice = productPrice,
                    productDiscountPrice = productDiscountPrice
                )
                Spacer(modifier = Modifier.height(16.dp))
                // The subscription entry also does nothing when tapped until basicSubscribeDetails
                // is available.
                YearSubscription(
                    subscribe = {
                        mainState.basicSubscribeDetails?.let {
                            viewModel.buy(
                                productDetails = it,
                                currentPurchases = purchaseSubscribe,
                                activity = activity,
                                purchaseType = PurchaseType.Subscribe
                            )
                        }
                    },
                    subscribePrice = subscribePrice
                )
                Spacer(modifier = Modifier.height(48.dp))
                // CenterHorizontally comes from the enclosing Column scope, so these items are
                // centered although the column aligns to Start.
                PrivacyPolicyAndTermOfUse(
                    modifier = Modifier.align(alignment = CenterHorizontally),
                    navigateToTermOfUse = navigateToTermOfUse,
                    navigateToPrivacyPolicy = navigateToPrivacyPolicy
                )
                Spacer(modifier = Modifier.height(16.dp))
                // The payment info is centered the same way and is the last item in the scrolling
                // offer.
                PayInfo(modifier = Modifier.align(alignment = CenterHorizontally))
            }
        }
    }
}

/**
 * Transparent, flat, black bar that only holds the close button below the status bar padding.
 */
@Composable
private fun TopAppBar(close: () -> Unit) {
    // Fully qualified because this private function is also named TopAppBar; an unqualified call
    // would resolve to itself and recurse.
    androidx.compose.material.TopAppBar(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding(),
        backgroundColor = Color.Black,
        elevation = 0.dp
    ) {
        // The close icon sits at the start edge and triggers close.
        Box(modifier = Modifier.fillMaxWidth()) {
            // PremiumIcons.close is supplied directly as the button content.
            IconButton(
                onClick = close,
                modifier = Modifier.align(alignment = Alignment.CenterStart),
                content = PremiumIcons.close
            )
        }
    }
}

/**
 * Always shows the premium icon and title. Below them it shows the benefits text when inactive, or
 * the renewal text when active with a subscription.
 */
@Composable
private fun Description(
    purchaseTime: Long,
    premiumIsActive: Boolean,
    purchaseSubscribe: List<Purchase>,
    modifier: Modifier
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Center alignment only has visible effect when the caller passes a full-size modifier,
        // which happens in the active state.
        Column(
            modifier = if (premiumIsActive.not())
                Modifier.fillMaxWidth()
            else Modifier
                .fillMaxWidth()
                .align(alignment = Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_premium),
                contentDescription = null,
                modifier = Modifier.align(alignment = CenterHorizontally),
                tint = Color.Unspecified
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(id = R.string.PremiumVersion),
                modifier = Modifier.align(alignment = CenterHorizontally),
                color = Color.White,
                fontSize = 23.sp,
                fontWeight = FontWeight(600),
                lineHeight = 33.sp
            )
            if (premiumIsActive.not()) {
                Spacer(modifier = Modifier.height(7.dp))
                Text(
                    text = stringResource(id = R.string.PremiumBenefits),
                    modifier = Modifier.align(alignment = CenterHorizontally),
                    color = grayTextColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight(400),
                    lineHeight = 22.sp
                )

            } else {
                // All three checks must pass, so premium bought through a one-time product shows
                // only the icon and title, with no date.
                if (premiumIsActive && purchaseTime != 0L && purchaseSubscribe.isNotEmpty()) {

                    // Separates the title from the renewal text shown to subscribers.
                    Spacer(modifier = Modifier.height(21.dp))
                    DescriptionSubscribe(
                        modifier = Modifier.align(alignment = CenterHorizontally),
                        purchaseTime = purchaseTime
                    )
                }
            }
        }
    }
}

/**
 * Offer card with a sale badge. The 180dp box holds a 155dp card pinned to its bottom, so the
 * badge at the top overlaps the card's upper 25dp.
 */
@RequiresApi(Build.VERSION_CODES.O)
@Composable
private fun OneTimePurchase(
    purchase: () -> Unit,
    productPrice: String,
    productDiscountPrice: String
) {
    Box(
        modifier = Modifier
            .height(180.dp)
            .fillMaxWidth()
    ) {
        // Declared before the card, so zIndex 1 is what draws the badge over it instead of under
        // it.
        Icon(
            painter = painterResource(id = R.drawable.ic_sale),
            contentDescription = null,
            modifier = Modifier
                .zIndex(1f)
                .align(alignment = TopCenter),
            tint = Color.Unspecified
        )
        // Rounded card; clip comes before background so the fill follows the 16dp corners.
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .fillMaxWidth()
                .height(155.dp)
                .clip(shape = RoundedCornerShape(16.dp))
                .background(coinInfoBoxesBg)
                .align(alignment = BottomCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The 33dp top gap keeps the text clear of the overlapping badge.
            Spacer(modifier = Modifier.height(33.dp))
            Text(
                text = stringResource(id = R.string.SavePercent),
                modifier = Modifier.align(alignment = CenterHorizontally),
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight(400),
                lineHeight = 25.sp
            )
            Spacer(modifier = Modifier.height(24.dp))
            // Tappable gradient button; clickable is applied after clip, so the touch ripple stays
            // inside the rounded corners.
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .clip(shape = RoundedCornerShape(14.dp))
                    .background(
                        Brush.linearGradient(
                            listOf(
                                gradientColorRed,
                                gradientColorOrange
                            ),
                            start = Offset(0f, Float.POSITIVE_INFINITY),
                            end = Offset(Float.POSITIVE_INFINITY, 0f)
                        )
                    )
                    .clickable(onClick = purchase),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Reads as the discounted price, a slash, then the OneTimePurchase string.
                Text(
                    text = "$productDiscountPrice / ${stringResource(id = R.string.OneTimePurchase)}",
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .align(alignment = CenterHorizontally),
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight(600),
                    lineHeight = 25.sp
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The regular price is shown struck through as a comparison under the discounted
                // price.
                Text(
                    text = productPrice,
                    modifier = Modifier
                        .padding(bottom = 4.dp)
                        .align(alignment = CenterHorizontally),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400),
                    lineHeight = 20.sp,
                    style = TextStyle(textDecoration = TextDecoration.LineThrough)
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * Outlined green button whose whole area starts the subscription purchase.
 */
@Composable
private fun YearSubscription(
    subscribe: () -> Unit,
    subscribePrice: String
) {
    Box(
        modifier = Modifier
            .padding(horizontal = 32.dp)
            .fillMaxWidth()
            .clip(shape = RoundedCornerShape(14))
            .border(1.dp, secondCustomGreen, RoundedCornerShape(14.dp))
            .clickable(onClick = subscribe)
    ) {
        // The YearSubscription label is followed by a space and the formatted price; with no
        // details loaded, the price is the zero fallback.
        Text(
            text = "${stringResource(id = R.string.YearSubscription)} $subscribePrice",
            modifier = Modifier
                .padding(vertical = 17.dp)
                .align(alignment = Alignment.Center),
            color = Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight(400),
            lineHeight = 20.sp
        )
    }
}

/**
 * Places the privacy link, an icon and the terms link in one row, each link opening its own
 * callback.
 */
@Composable
private fun PrivacyPolicyAndTermOfUse(
    modifier: Modifier,
    navigateToTermOfUse: () -> Unit,
    navigateToPrivacyPolicy: () -> Unit
) {
    // then(modifier) applies the caller's alignment before this row adds its own padding.
    Row(
        modifier = Modifier
            .then(modifier)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Bottom alignment lines the small link text up with the base of the 30dp icon instead of
        // its top.
        Box(
            modifier = Modifier
                .clickable(onClick = navigateToPrivacyPolicy)
                .align(alignment = Bottom)
        ) {
            Text(
                text = stringResource(id = R.string.PrivacyPolicy),
                color = webViewNameColor,
                fontSize = 10.sp,
                fontWeight = FontWeight(400),
                lineHeight = 14.sp
            )
        }
        Spacer(modifier = Modifier.width(24.dp))
        Icon(
            painter = painterResource(id = R.drawable.people),
            contentDescription = null,
            modifier = Modifier
                .height(30.dp)
                .width(28.dp),
            tint = Color.Unspecified
        )
        Spacer(modifier = Modifier.width(24.dp))
        // Mirrors the privacy link on the other side of the icon.
        Box(
            modifier = Modifier
                .clickable(onClick = navigateToTermOfUse)
                .align(alignment = Bottom)
        ) {
            Text(
                text = stringResource(id = R.string.TermOfUse),
                color = webViewNameColor,
                fontSize = 10.sp,
                fontWeight = FontWeight(400),
                lineHeight = 14.sp
            )
        }
    }
}

/**
 * Centered small gray text shown at the bottom of the offer.
 */
@Composable
private fun PayInfo(
    modifier: Modifier
) {
    Text(
        text = stringResource(id = R.string.PurchaseInfo),
        modifier = modifier
            .padding(horizontal = 43.dp),
        color = grayTextColor,
        fontSize = 10.sp,
        fontWeight = FontWeight(400),
        textAlign = TextAlign.Center,
        lineHeight = 14.sp
    )
}

/**
 * Shows when the subscription renews, counted as one calendar year after the purchase time.
 */
@RequiresApi(Build.VERSION_CODES.O)
@Composable
private fun DescriptionSubscribe(
    modifier: Modifier,
    purchaseTime: Long
) {
    // Remembered so the day.month.year pattern is not rebuilt on recomposition.
    val formatter = remember { DateTimeFormatter.ofPattern("dd.MM.yyyy") }
    // The epoch milliseconds become a local date-time in the device's time zone, so the shown day
    // follows that zone. plusYears keeps the day of month, except that a leap-day purchase moves
    // to the last day of February.
    val subsTime = LocalDateTime.ofInstant(
        Instant.ofEpochMilli(purchaseTime),
        ZoneId.systemDefault()
    ).plusYears(1)
    subsTime.format(formatter)

    // SubsDesc, a space, the date, then SubsDescNext directly after the date; any spacing before
    // SubsDescNext must come from that string itself.
    val text = "${stringResource(id = R.string.SubsDesc)} " +
            "${subsTime.format(formatter)}${stringResource(id = R.string.SubsDescNext)}"


    // Centered across the width, with 40dp side padding, in the same gray as the benefits text.
    Text(
        text = text,
        modifier = modifier
            .padding(horizontal = 40.dp)
            .fillMaxWidth(),
        color = grayTextColor,
        fontSize = 15.sp,
        fontWeight = FontWeight(400),
        textAlign = TextAlign.Center,
        lineHeight = 22.sp
    )
}
