/*
 * Draws a swap calculator screen that converts an amount of one coin into another. SwapCalculator
 * asks SwapCalculatorViewModel to refresh both coin prices and the received amount on every
 * recomposition. It then lays out a top bar, an editable pay card, a swap button and a read-only
 * receive card. Typed text flows from CurrencyTextField through SwapFrom's filters into
 * viewModel.payText, and the coin pickers and the close button hide the keyboard before they call
 * their navigation callbacks. The pay field stores the raw text with the view model's separator,
 * while the receive and price texts are built with java.text formatters.
 */
package com.obdelio.genopets.ui.screens.swapCalculator

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obdelio.genopets.R
import com.obdelio.genopets.enums.CoinType
import com.obdelio.genopets.ui.theme.coinsChangeBottomSheetBg
import com.obdelio.genopets.ui.theme.customBlue
import com.obdelio.genopets.viewModels.swapCalculator.SwapCalculatorViewModel
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.navigationBarsWithImePadding
import com.google.accompanist.insets.statusBarsPadding
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Root screen composable; all amounts and coins are read from the view model, so the only state
 * kept here is the coroutine scope and the keyboard handles.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SwapCalculator(
    close: () -> Unit,
    moveToSwapToCoin: (currentType: CoinType, newType: CoinType) -> Unit,
    moveToSwapFromCoin: (currentType: CoinType, newType: CoinType) -> Unit,
    viewModel: SwapCalculatorViewModel
) {
    val scope = rememberCoroutineScope()
    val keyboardController = LocalSoftwareKeyboardController.current
    // Read at composition time and captured by the click lambdas below, so each click sees the
    // keyboard visibility of the last recomposition.
    val isKeyboardVisible = LocalWindowInsets.current.ime.isVisible

    // Called straight from the composable body rather than in an effect, so these three refreshes
    // run again each time the screen recomposes.
    viewModel.setPriceToValue()
    viewModel.setPriceFromValue()
    viewModel.setReceive()

    Column(
        modifier = Modifier
            .navigationBarsWithImePadding()
            .fillMaxSize()
            .background(Color.Black),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopAppBar(
            close = {
                scope.launch {
                    // The hide request is issued before close runs in the same coroutine, so the
                    // keyboard is dismissed before the screen is left; when the IME insets report
                    // no keyboard, nothing is hidden.
                    if (isKeyboardVisible) keyboardController?.hide()
                    close()
                }
            }
        )
        SwapFrom(
            moveToSwapFromCoin = {
                scope.launch {
                    if (isKeyboardVisible) keyboardController?.hide()
                    // The current from coin goes first and the to coin second; moveToSwapToCoin
                    // below gets the same two coins in the opposite order.
                    moveToSwapFromCoin(viewModel.swapFromCoin, viewModel.swapToCoin)
                }
            },
            viewModel,
            type = viewModel.swapFromCoin,
            text = viewModel.payText,
            pay = viewModel.pay,
            swapPayText = { viewModel.payText = it },
            priceSwapFrom = viewModel.priceSwapFrom,
            separator = viewModel.separator
        )
        Spacer(modifier = Modifier.height(16.dp))
        SwapChain(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            {
                // Both coins are captured before swapCoin runs, so swapCoin receives the pre-swap
                // pair even if it changes the view model's fields.
                val swapFromCoin = viewModel.swapFromCoin
                val swapToCoin = viewModel.swapToCoin
                viewModel.swapCoin(swapToCoin, swapToCoinSetter(viewModel), swapFromCoin, swapFromCoinSetter(viewModel))
                // Any positive pay counts here, so an amount like 0.5 is converted too.
                if (viewModel.pay.signum() > 0)
                    // Rounds receive to four decimals half-up and swaps the dot for the view
                    // model's separator. For example, 12.34567 becomes "12.3457", or "12,3457"
                    // when the separator is a comma, and 5 becomes "5.0000". The pay field then
                    // shows the amount from the previous direction.
                    viewModel.payText = viewModel.receive.setScale(4, RoundingMode.HALF_UP).toString().replace(".",
                        viewModel.separator.toString()
                    )
            }
        )
        Spacer(modifier = Modifier.height(16.dp))
        SwapTo(
            moveToSwapToCoin = {
                scope.launch {
                    if (isKeyboardVisible) keyboardController?.hide()
                    moveToSwapToCoin(viewModel.swapToCoin, viewModel.swapFromCoin)
                }
            },
            type = viewModel.swapToCoin,
            receive = viewModel.receive,
            priceSwapTo = viewModel.priceSwapTo,
            separator = viewModel.separator
        )
    }
}

/**
 * Private wrapper that shares its name with Material's TopAppBar; the call inside takes Material's
 * overload because its parameters differ.
 */
@Composable
private fun TopAppBar(
    close: () -> Unit,
) {
    TopAppBar(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding(),
        backgroundColor = Color.Black,
        elevation = 0.dp
    ) {

        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {

            // The title is centred within the full-width Box, so it stays centred regardless of
            // the close icon at the end.
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = stringResource(R.string.SwapCalculator),
                color = Color.White,
                fontSize = 17.sp,
                lineHeight = 21.sp,
                fontWeight = FontWeight.SemiBold,
            )

            IconButton(
                modifier = Modifier.align(Alignment.CenterEnd),
                onClick = close
            ) {
                Icon(
                    imageVector = Icons.Rounded.Close,
                    contentDescription = null,
                    tint = Color.White
                )
            }
        }
    }
}

/**
 * Pay card: shows the label, the editable amount, the coin picker and the coin's price, and it
 * enforces the amount cap and the input-length limit before text reaches the view model.
 */
@Composable
private fun SwapFrom(
    moveToSwapFromCoin: () -> Unit,
    viewModel: SwapCalculatorViewModel,
    type: CoinType,
    text: String,
    pay: BigDecimal,
    swapPayText: (newAmount: String) -> Unit,
    priceSwapFrom: BigDecimal,
    separator: Char
) {
    // The limit is compared against the raw new input length, which must be strictly smaller. With
    // pay at 100000000 or more, the input is capped at 9 characters. With four or more decimals,
    // for example "1,2345" of length 6, only shorter edits pass. With one to three decimals, for
    // example "1,5", up to two more characters fit. Whole numbers allow at most 10 characters.
    val maxChar:Int
    val description = stringResource(R.string.Pay)
    // Exhaustive over CoinType; a new coin needs a branch here and in SwapTo.
    val (currentCoinIcon, nameChain) = when (type) {
        CoinType.Solana -> Pair(
            painterResource(R.drawable.ic_solana_icon),
            stringResource(R.string.SOL)
        )
        CoinType.Gene -> Pair(
            painterResource(R.drawable.ic_gene_icon),
            stringResource(R.string.GENE)
        )
        CoinType.KiToken -> Pair(
            painterResource(R.drawable.ic_ki),
            stringResource(R.string.KiToken)
        )
    }

   // Cap the entered amount at 100 000 000
   if (text.isNotEmpty() && pay > 100000000.toBigDecimal())
       // Writes state during composition, which schedules another recomposition with the capped
       // text. For example, 150000000 is reset to "100000000", while exactly 100000000 is left as
       // typed.
       swapPayText("100000000")

    // Input length limit depends on the magnitude and the number of decimals already typed
    if (pay >= 100000000.toBigDecimal()) maxChar = 10
    else if (pay.scale() > 0) maxChar = if (pay.scale() >= 4) text.length else text.length + 2
    else maxChar = 11

    // Both branches use the same background, so only the label colour tracks whether the field is
    // empty; the label is half-transparent white while it is empty.
    val backgroundColor: Color
    val textColor: Color
    if (text.isEmpty()){
        backgroundColor = coinsChangeBottomSheetBg
        textColor = Color.White.copy(0.5f) }
    else{
        backgroundColor = coinsChangeBottomSheetBg
        textColor = Color.White }

    Box(
        modifier = Modifier
            .padding(horizontal = 14.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(backgroundColor),
        contentAlignment = Alignment.TopStart
    ) {

        Column(
            modifier = Modifier
                .padding(
                    start = 22.dp,
                    end = 18.dp,
                    top = 18.dp,
                    bottom = 14.dp
                )
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            FieldDesc(
                modifier = Modifier.align(Alignment.Start),
                text = description,
                color = textColor
            )

            Spacer(modifier = Modifier.height(8.dp))

            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // An empty value clears payText directly and skips both replaceInputText and the
                // length limit, so the user can always delete down to nothing.
                CurrencyTextField(
                    onValueChange = { newValue ->
                        if (newValue == "") { swapPayText("") }
                        else {
                            // This local text shadows the text parameter; it is the
                            // separator-normalised form returned by the view model.
                            val text = viewModel.replaceInputText(separator, newValue)
                            // Rejected edits are simply dropped; because the field's value stays
                            // unchanged, the keystroke does not appear.
                            if (newValue.length < maxChar)
                                swapPayText(text)
                        }
                    },
                    text = text,
                    separator = separator
                )

                // The weighted spacer takes all leftover width, which pushes the coin picker to
                // the card's right edge.
                Spacer(modifier = Modifier.weight(1f))

                ChangeChain(
                    icon = currentCoinIcon,
                    text = nameChain,
                    moveToSwapCoin = moveToSwapFromCoin
                )
            }

            Spacer(modifier = Modifier.height(8.dp))

            Price(
                modifier = Modifier.align(Alignment.End),
                price = priceSwapFrom
            )

        }
    }
}

/**
 * Receive card: a read-only mirror of SwapFrom's layout that shows the computed amount instead of
 * a text field.
 */
@Composable
private fun SwapTo(
    moveToSwapToCoin: () -> Unit,
    type: CoinType,
    receive: BigDecimal,
    priceSwapTo: BigDecimal,
    separator: Char
) {
    val textColor: Color
    // Zero or negative amounts are shown dimmed, like an empty pay field.
    if (receive > 0.toBigDecimal()) textColor = Color.White
    else textColor = Color.White.copy(0.5f)

    // Uses the default locale's grouping and decimal marks with up to four fraction digits and
    // trailing zeros dropped. For example, in a US locale 1234.56789 becomes "1,234.5679" and 2.5
    // becomes "2.5". Non-positive amounts show the placeholder built with the view model's
    // separator.
    val text = if (receive > 0.toBigDecimal()) NumberFormat.getNumberInstance(Locale.getDefault())
        .apply { maximumFractionDigits = 4 }
        .format(receive.setScale(4, RoundingMode.HALF_UP)) else "0${separator}00"

    // Long results shrink from 20sp to 17sp; "12,345,678.1234" has 15 characters and so is drawn
    // at 17sp.
    val size = if (text.length > 14) 17 else 20

    val description = stringResource(R.string.Receive)
    val (currentCoinIcon, nameChain) = when (type) {
        CoinType.Solana -> Pair(
            painterResource(R.drawable.ic_solana_icon),
            stringResource(R.string.SOL)
        )
        CoinType.Gene -> Pair(
            painterResource(R.drawable.ic_gene_icon),
            stringResource(R.string.GENE)
        )
        CoinType.KiToken -> Pair(
            painterResource(R.drawable.ic_ki),
            stringResource(R.string.KiToken)
        )
    }

    Box(
        modifier = Modifier
            .padding(horizontal = 14.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(coinsChangeBottomSheetBg),
        contentAlignment = Alignment.TopStart
    ) {

        Column(
            modifier = Modifier
                .padding(
                    start = 22.dp,
                    end = 18.dp,
                    top = 18.dp,
                    bottom = 14.dp
                )
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            FieldDesc(
                modifier = Modifier.align(Alignment.Start),
                text = description,
                color = textColor
            )

            Spacer(modifier = Modifier.height(8.dp))

            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {

                Text(
                    modifier = Modifier
                        .align(Alignment.CenterVertically),
                    text = text,
                    color = textColor,
                    fontSize = size.sp,
                    fontWeight = FontWeight(556),
                    lineHeight = 24.sp,
                    letterSpacing = 1.sp
                )

                Spacer(modifier = Modifier.weight(1f))

                ChangeChain(
                    icon = currentCoinIcon,
                    text = nameChain,
                    moveToSwapCoin = moveToSwapToCoin
                )
            }

            Spacer(modifier = Modifier.height(8.dp))

            Price(
                modifier = Modifier.align(Alignment.End),
                price = priceSwapTo
            )
        }
    }
}

/**
 * The whole row, including the icon, name and arrow, is one click target that opens the coin
 * picker.
 */
@Composable
private fun ChangeChain(
    icon: Painter,
    text: String,
    moveToSwapCoin: () -> Unit,
) {
    Row(
        modifier = Modifier
            .clickable { moveToSwapCoin() },
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // An Unspecified tint keeps the coin drawable's own colours.
        Icon(
            modifier = Modifier
                .size(28.dp)
                .align(Alignment.CenterVertically),
            painter = icon,
            contentDescription = null,
            tint = Color.Unspecified
        )

        Spacer(modifier = Modifier.width(10.dp))

        Text(
            modifier = Modifier.align(Alignment.CenterVertically),
            text = text,
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight(556),
            lineHeight = 24.sp,
            letterSpacing = 1.sp
        )

        Spacer(modifier = Modifier.width(12.dp))

        Icon(
            modifier = Modifier.align(Alignment.CenterVertically),
            painter = painterResource(R.drawable.ic_arrow_down),
            contentDescription = null,
            tint = Color.Unspecified
        )
    }
}

@Composable
private fun FieldDesc(
    modifier: Modifier,
    text: String,
    color: Color
) {

    Text(
        modifier = modifier,
        text = text,
        color = color,
        fontSize = 13.sp,
        fontWeight = FontWeight(457),
        lineHeight = 15.sp,
        letterSpacing = 1.sp
    )
}

/**
 * The number format follows the device locale, but the currency is fixed to the US dollar with at
 * most two fraction digits. For example, 1.2345 shows as "$1.23" in a US locale.
 */
@Composable
private fun Price(
    modifier: Modifier,
    price: BigDecimal,
) {
    val formatter = NumberFormat.getCurrencyInstance()
    formatter.maximumFractionDigits = 2
    formatter.currency = Currency.getInstance(Locale.US)

    Text(
        modifier = modifier,
        text = "Price: ${formatter.format(price)}",
        color = Color.White.copy(0.5f),
        fontSize = 13.sp,
        fontWeight = FontWeight(457),
        lineHeight = 15.sp,
        letterSpacing = 1.sp
    )
}

/**
 * Clipping before clickable keeps the click ripple inside a circle around the swap icon.
 */
@Composable
private fun SwapChain(
    modifier: Modifier,
    swap: () -> Unit
) {
    Icon(
        modifier = modifier
            .clip(CircleShape)
            .clickable { swap() },
        painter = painterResource(R.drawable.ic_swap),
        contentDescription = null,
        tint = Color.Unspecified,
    )
}

/**
 * Single-line numeric input that grabs focus when it first appears and shows a placeholder while
 * empty.
 */
@Composable
fun CurrencyTextField(
    onValueChange: (newFieldText: String) -> Unit,
    text: String,
    separator: Char
) {
    // remember keeps one FocusRequester across recompositions, so the LaunchedEffect keyed on it
    // runs once per entry into composition.
    val focusRequester = remember { FocusRequester() }

    // The focus request runs in an effect because requesting focus during composition, before the
    // modifier is attached, would fail.
    LaunchedEffect(focusRequester) {
        focusRequester.requestFocus()
    }

    val style = TextStyle(
        color = Color.White,
        fontSize = 20.sp,
        fontWeight = FontWeight(556),
        lineHeight = 24.sp
    )

    // The visual transformation changes only what is drawn; onValueChange still receives and
    // stores the untransformed text.
    BasicTextField(
        modifier = Modifier.focusRequester(focusRequester),
        value = text,
        onValueChange = { onValueChange(it) },
        keyboardOptions = KeyboardOptions.Default.copy(
            keyboardType = KeyboardType.Number
        ),
        singleLine = true,
        visualTransformation = ThousandSeparatorVisualTransformation(),
        cursorBrush = SolidColor(customBlue),
        textStyle = style,
        decorationBox = { innerTextField ->
            innerTextField()

            // Placeholder shown while the field is empty
            if (text.isEmpty()) {
                Row() {
                    // The placeholder is drawn after innerTextField in the decoration box, so it
                    // overlaps the empty field at the same position as the cursor.
                    Text(
                        text = "0${separator}00",
                        color = Color.White.copy(0.5f),
                        fontSize = 20.sp,
                        fontWeight = FontWeight(556),
                        lineHeight = 24.sp,
                    )
                    // Invisible zeros take up layout width, which keeps the empty field about as
                    // wide as a typical amount.
                    Text(
                        text = "000000",
                        color = Color.Transparent,
                        fontSize = 20.sp,
                        fontWeight = FontWeight(556),
                        lineHeight = 24.sp,
                    )
                }
            }
        }
    )
}
