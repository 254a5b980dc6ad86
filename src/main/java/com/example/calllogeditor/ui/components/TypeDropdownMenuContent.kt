/*
 * Fills a dropdown with one item per call-type entry; each item's handler, built by
 * typeDropdownOnClick, passes that entry's type to onTypeSelected and then closes the menu through
 * expanded.
 */
package com.example.calllogeditor.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.calllogeditor.data.CALL_TYPE_OPTIONS

@Composable
internal fun ColumnScope.TypeDropdownMenuContent(
    onTypeSelected: (Int) -> Unit,
    expanded: MutableState<Boolean>
) {
    // Items appear in the iteration order of CALL_TYPE_OPTIONS, each pair split into its Int type
    // and displayed label.
    for ((type, label) in CALL_TYPE_OPTIONS) {
        DropdownMenuItem(
            text = { Text(label) },
            onClick = typeDropdownOnClick(onTypeSelected, type, expanded)
        )
    }
}
