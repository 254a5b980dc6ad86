package com.example.calllogeditor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

// 权限说明页：曾被拒绝后，说明用途并可再次请求
@Composable
fun PermissionRationaleScreen(onRequestPermission: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = "需要通话记录和联系人权限", style = MaterialTheme.typography.titleLarge)
        Text(text = "本应用需要读取和写入通话记录、读取联系人，才能显示、添加和编辑通话记录。", textAlign = TextAlign.Center)
        Button(onClick = onRequestPermission, content = MainActivityComposables.grantPermissionButtonContent)
    }
}

// 权限未授予页
@Composable
fun PermissionDeniedScreen() {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = "未获得通话记录和联系人权限，应用无法使用", textAlign = TextAlign.Center)
    }
}
