package com.example.calllogeditor.ui.screens

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.calllogeditor.data.CallType
import com.example.calllogeditor.ui.components.DurationPicker
import com.example.calllogeditor.ui.components.TypeDropdownMenuContent
import com.example.calllogeditor.ui.viewmodel.CallLogViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

// 单条通话记录表单：未选中记录时为添加，选中时为编辑
@Composable
fun CallLogEditScreen(viewModel: CallLogViewModel, onBack: () -> Unit, onDone: () -> Unit) {
    val selectedCallLog by viewModel.selectedCallLog.collectAsState()
    val number by viewModel.editNumber.collectAsState()
    val type by viewModel.editType.collectAsState()
    val date by viewModel.editDate.collectAsState()
    val hours by viewModel.editDurationHours.collectAsState()
    val minutes by viewModel.editDurationMinutes.collectAsState()
    val seconds by viewModel.editDurationSeconds.collectAsState()
    val context = LocalContext.current
    val calendar = Calendar.getInstance().apply { timeInMillis = date }

    // 系统返回键与页面返回按钮相同
    BackHandler(onBack = onBack)

    FormColumn(title = if (selectedCallLog == null) "添加通话记录" else "编辑通话记录", onBack = onBack) {
        OutlinedTextField(
            value = number,
            onValueChange = { viewModel.editNumber.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("电话号码") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            singleLine = true
        )
        CallTypeDropdown(type = type, onTypeSelected = { viewModel.editType.value = it })
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = {
                DatePickerDialog(context, { _, year, month, day ->
                    calendar.set(year, month, day)
                    viewModel.editDate.value = calendar.timeInMillis
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
            }) {
                Text(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date))
            }
            OutlinedButton(onClick = {
                TimePickerDialog(context, { _, hour, minute ->
                    calendar.set(Calendar.HOUR_OF_DAY, hour)
                    calendar.set(Calendar.MINUTE, minute)
                    viewModel.editDate.value = calendar.timeInMillis
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
            }) {
                Text(SimpleDateFormat("HH:mm", Locale.getDefault()).format(date))
            }
        }
        Text("通话时长")
        DurationPicker(
            hours = hours,
            minutes = minutes,
            seconds = seconds,
            onHoursChange = { viewModel.editDurationHours.value = it },
            onMinutesChange = { viewModel.editDurationMinutes.value = it },
            onSecondsChange = { viewModel.editDurationSeconds.value = it }
        )
        Button(
            onClick = { if (viewModel.saveCallLog(isEdit = selectedCallLog != null)) onDone() },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("保存")
        }
        selectedCallLog?.let { callLog ->
            OutlinedButton(
                onClick = {
                    viewModel.deleteCallLog(callLog.id)
                    onDone()
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error)
            ) {
                Text("删除")
            }
        }
    }
}

// 表单页面骨架：返回按钮、标题，以及可滚动的内容
@Composable
internal fun FormColumn(title: String, onBack: () -> Unit, content: @Composable () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("返回") }
            Text(text = title, style = MaterialTheme.typography.titleLarge)
        }
        content()
    }
}

// 通话类型下拉菜单，显示当前类型名称
@Composable
internal fun CallTypeDropdown(type: Int, onTypeSelected: (Int) -> Unit) {
    val expanded = remember { mutableStateOf(false) }
    Box {
        OutlinedButton(onClick = { expanded.value = true }) {
            Text("通话类型：${CallType.getName(type)}")
        }
        DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
            TypeDropdownMenuContent(onTypeSelected, expanded)
        }
    }
}
