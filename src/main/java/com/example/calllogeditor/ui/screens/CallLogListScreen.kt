package com.example.calllogeditor.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.calllogeditor.data.CallLogItem
import com.example.calllogeditor.ui.components.CallLogItemCard
import com.example.calllogeditor.ui.viewmodel.CallLogViewModel

// 通话记录列表：搜索框、添加按钮和记录卡片
@Composable
fun CallLogListScreen(
    viewModel: CallLogViewModel,
    onAdd: () -> Unit,
    onBatchAdd: () -> Unit,
    onEdit: (CallLogItem) -> Unit
) {
    val callLogs by viewModel.callLogs.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val searchQuery by viewModel.searchQuery.collectAsState()

    Column(modifier = Modifier.fillMaxSize()) {
        OutlinedTextField(
            value = searchQuery,
            onValueChange = { viewModel.searchCallLogs(it) },
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            label = { Text("搜索号码或姓名") },
            singleLine = true
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Button(onClick = onAdd) { Text("添加记录") }
            OutlinedButton(onClick = onBatchAdd) { Text("批量添加") }
        }
        if (isLoading) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth().padding(top = 8.dp))
        }
        LazyColumn(modifier = Modifier.weight(1f).padding(top = 8.dp)) {
            items(callLogs) { callLog ->
                CallLogItemCard(callLog = callLog, onClick = { onEdit(callLog) })
            }
        }
    }
}
