package com.obdelio.genopets.ui.screens.swapCalculator

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import java.text.DecimalFormatSymbols

/**
 * Shows the typed amount with its integer part grouped in thousands, for example "1234567.5" as
 * "1,234,567.5" in an English locale; the fraction is left as typed.
 */
class ThousandSeparatorVisualTransformation(
    private val symbols: DecimalFormatSymbols = DecimalFormatSymbols.getInstance()
) : VisualTransformation {

    override fun filter(text: AnnotatedString): TransformedText {
        val original = text.text
        // The locale's decimal separator marks the end of the integer part; with no separator, the
        // whole text is grouped.
        val integerLength = original.indexOf(symbols.decimalSeparator).let {
            if (it < 0) original.length else it
        }
        // "1234567" reversed is "7654321", chunked "765","432","1", joined "765,432,1", reversed
        // "1,234,567".
        val grouped = original.take(integerLength).reversed().chunked(3)
            .joinToString(symbols.groupingSeparator.toString()).reversed()

        val offsetMapping = object : OffsetMapping {
            // A separator follows every digit whose count from the end of the integer part is a
            // multiple of three; a cursor right after such a digit stays before its separator.
            override fun originalToTransformed(offset: Int): Int =
                offset + (1 until minOf(offset, integerLength))
                    .count { (integerLength - it) % 3 == 0 }

            // Takes the largest original offset whose mapped position is not past this one: in
            // "1,234", transformed offset 2 maps back to original 1.
            override fun transformedToOriginal(offset: Int): Int =
                (0..original.length).last { originalToTransformed(it) <= offset }
        }

        // The fraction is appended as typed; offsets inside it shift right by the number of
        // separators added.
        return TransformedText(AnnotatedString(grouped + original.drop(integerLength)), offsetMapping)
    }
}
