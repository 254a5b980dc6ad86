package com.example.calllogeditor.ui.viewmodel

/**
 * 操作结果，由 MainActivity 以 Snackbar 显示一次
 */
sealed class OperationResult {
    data class Success(val message: String) : OperationResult()
    data class Error(val message: String) : OperationResult()
}
