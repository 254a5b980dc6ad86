/*
 * Renders an hours:minutes:seconds editor as three number boxes that hold no state of their own.
 * Values come in from the caller, and each edit goes back out through a callback, so a box changes
 * only after the caller stores the new number and passes it back. Each box parses its text to an
 * integer, and the row clamps that number before passing it on.
 */
package com.example.calllogeditor.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign

/**
 * Hours are clamped to 0–99 and minutes and seconds to 0–59, so typing "75" in the minutes box
 * reaches onMinutesChange as 59.
 */
@Composable
fun DurationPicker(
    hours: Int,
    minutes: Int,
    seconds: Int,
    onHoursChange: (Int) -> Unit,
    onMinutesChange: (Int) -> Unit,
    onSecondsChange: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // All three fields have weight 1f, so they share the leftover width equally and the colons
    // keep only their padded width.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 小时输入框
        DurationField(
            value = hours,
            onValueChange = { onHoursChange(it.coerceIn(0, 99)) }, // 最大支持99小时
            label = "时",
            modifier = Modifier.weight(1f)
        )
        
        Text(
            text = ":",
            modifier = Modifier.padding(horizontal = 4.dp),
            style = MaterialTheme.typography.headlineSmall
        )
        
        // 分钟输入框
        DurationField(
            value = minutes,
            onValueChange = { onMinutesChange(it.coerceIn(0, 59)) },
            label = "分",
            modifier = Modifier.weight(1f)
        )
        
        Text(
            text = ":",
            modifier = Modifier.padding(horizontal = 4.dp),
            style = MaterialTheme.typography.headlineSmall
        )
        
        // 秒输入框
        DurationField(
            value = seconds,
            onValueChange = { onSecondsChange(it.coerceIn(0, 59)) },
            label = "秒",
            modifier = Modifier.weight(1f)
        )
    }
}

/**
 * Shows value.toString(), so leading zeros are dropped once the caller passes the value back.
 */
@Composable
private fun DurationField(
    value: Int,
    onValueChange: (Int) -> Unit,
    label: String,
    modifier: Modifier = Modifier
) {
    // copy keeps the surrounding text style and only centers the digits.
    val textStyle = LocalTextStyle.current.copy(textAlign = TextAlign.Center)
    
    // Empty or unparseable text, such as "", "1a" or a number beyond the Int range, becomes 0.
    OutlinedTextField(
        value = value.toString(),
        onValueChange = { newText ->
            val newValue = newText.toIntOrNull() ?: 0
            onValueChange(newValue)
        },
        modifier = modifier,
        textStyle = textStyle,
        label = { Text(label) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true
    )
}
