package com.example.calllogeditor.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.example.calllogeditor.ui.viewmodel.CallLogViewModel

// 批量添加：多个号码使用同一通话类型，时间和时长随机
@Composable
fun BatchAddScreen(viewModel: CallLogViewModel, onBack: () -> Unit) {
    val numbers by viewModel.batchNumbers.collectAsState()
    val type by viewModel.batchType.collectAsState()

    BackHandler(onBack = onBack)

    FormColumn(title = "批量添加通话记录", onBack = onBack) {
        OutlinedTextField(
            value = numbers,
            onValueChange = { viewModel.batchNumbers.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("电话号码（用逗号、；、换行或空格分隔）") },
            minLines = 4
        )
        CallTypeDropdown(type = type, onTypeSelected = { viewModel.batchType.value = it })
        Text(
            text = "每条记录的时间随机在当天 9:20 到 19:00 之间，时长随机在 12 秒到 20 分钟之间",
            style = MaterialTheme.typography.bodySmall
        )
        Button(onClick = { if (viewModel.addBatchCallLogs()) onBack() }, modifier = Modifier.fillMaxWidth()) {
            Text("批量添加")
        }
    }
}
