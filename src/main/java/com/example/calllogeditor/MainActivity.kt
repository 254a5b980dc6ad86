/*
 * Hosts the Compose UI and gates it on three runtime permissions: call log read, call log write
 * and contacts read. The app navigation appears only when all three are granted; otherwise a
 * rationale screen or a denied screen is shown. Results posted by the shared view model appear as
 * snackbars, and each one is cleared once its snackbar has been dismissed.
 */
package com.example.calllogeditor

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.example.calllogeditor.ui.theme.CallLogEditorTheme
import com.example.calllogeditor.ui.viewmodel.CallLogViewModel
import com.example.calllogeditor.ui.viewmodel.OperationResult
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState

// 主Activity类
@OptIn(ExperimentalPermissionsApi::class)
class MainActivity : ComponentActivity() {

    /**
     * Activity-scoped view model that survives configuration changes; it is created lazily on
     * first access inside setContent.
     */
    private val viewModel: CallLogViewModel by viewModels()

    @OptIn(ExperimentalPermissionsApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            CallLogEditorTheme {
                // 需要的权限
                val permissionsState = rememberMultiplePermissionsState(
                    permissions = listOf(
                        android.Manifest.permission.READ_CALL_LOG,
                        android.Manifest.permission.WRITE_CALL_LOG,
                        android.Manifest.permission.READ_CONTACTS
                    )
                )

                // remember keeps one host state across recompositions, so a snackbar that is
                // showing is not dropped on redraw.
                val snackbarHostState = remember { SnackbarHostState() }

                // 收集操作结果并显示
                val operationResult by viewModel.operationResult.collectAsState()

                // Restarts whenever the result changes; a new result arriving while a snackbar is
                // up cancels this coroutine and dismisses the old message.
                LaunchedEffect(operationResult) {
                    // A null result means nothing is pending, so the effect does nothing.
                    operationResult?.let { result ->
                        val message = when (result) {
                            is OperationResult.Success -> result.message
                            is OperationResult.Error -> result.message
                        }
                        snackbarHostState.showSnackbar(message)
                        // Runs only after showSnackbar returns, that is, after the message is
                        // dismissed, so each result is consumed once.
                        viewModel.clearOperationResult()
                    }
                }

                // Surface stacks its children, so the SnackbarHost is drawn over whichever screen
                // the when block picks.
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // Order matters: full grant is checked first, then the rationale case after a
                    // denial. The else branch covers the first launch and any denial where no
                    // rationale is offered.
                    when {
                        permissionsState.allPermissionsGranted -> {
                            // 应用内容
                            CallLogAppNavigation(viewModel)
                        }
                        permissionsState.shouldShowRationale -> {
                            PermissionRationaleScreen({ permissionsState.launchMultiplePermissionRequest() })
                        }
                        else -> {
                            // 首次进入时直接请求权限
                            LaunchedEffect(Unit) {
                                // Keyed on Unit, so the request fires once when this branch enters
                                // composition, not on every recomposition.
                                permissionsState.launchMultiplePermissionRequest()
                            }
                            // Stays visible beneath the system dialog, and remains if the request
                            // is refused without a rationale.
                            PermissionDeniedScreen()
                        }
                    }
                    // 在底部显示操作结果
                    SnackbarHost(snackbarHostState, Modifier.wrapContentHeight(Alignment.Bottom))
                }
            }
        }
    }
}
