package com.example.calllogeditor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.example.calllogeditor.ui.screens.BatchAddScreen
import com.example.calllogeditor.ui.screens.CallLogEditScreen
import com.example.calllogeditor.ui.screens.CallLogListScreen
import com.example.calllogeditor.ui.viewmodel.CallLogViewModel

// 页面：通话记录列表、单条添加/编辑、批量添加
private const val SCREEN_LIST = "list"
private const val SCREEN_EDIT = "edit"
private const val SCREEN_BATCH = "batch"

@Composable
fun CallLogAppNavigation(viewModel: CallLogViewModel) {
    var screen by rememberSaveable { mutableStateOf(SCREEN_LIST) }

    // 获得权限后进入此处，重新加载通话记录
    LaunchedEffect(Unit) {
        viewModel.loadCallLogs()
    }

    when (screen) {
        SCREEN_EDIT -> CallLogEditScreen(
            viewModel = viewModel,
            onBack = {
                viewModel.clearSelectedCallLog()
                screen = SCREEN_LIST
            },
            onDone = { screen = SCREEN_LIST }
        )
        SCREEN_BATCH -> BatchAddScreen(viewModel = viewModel, onBack = { screen = SCREEN_LIST })
        else -> CallLogListScreen(
            viewModel = viewModel,
            onAdd = {
                // 新增时表单从空白开始
                viewModel.clearSelectedCallLog()
                screen = SCREEN_EDIT
            },
            onBatchAdd = { screen = SCREEN_BATCH },
            onEdit = { callLog ->
                viewModel.selectCallLog(callLog)
                screen = SCREEN_EDIT
            }
        )
    }
}
