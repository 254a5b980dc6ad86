package com.example.calllogeditor.ui.components

import androidx.compose.runtime.MutableState

// Builds the click handler for one menu entry: reports the chosen type and closes the menu.
internal fun typeDropdownOnClick(
    onTypeSelected: (Int) -> Unit,
    type: Int,
    expanded: MutableState<Boolean>
): () -> Unit {
    return {
        onTypeSelected(type)
        // Clearing the shared flag closes the menu after each pick, not only on dismiss.
        expanded.value = false
    }
}
