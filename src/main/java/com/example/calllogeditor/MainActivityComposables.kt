/*
 * Holds shared Compose content for the activity's permission button label.
 */
package com.example.calllogeditor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * 为MainActivity实现组合单例对象
 */
object MainActivityComposables {
    /**
     * A RowScope extension, so it fits a Material button's content slot directly.
     */
    internal val grantPermissionButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "授予权限",
        )
    }
}
