/*
 * Holds the call log screen's state as StateFlows and runs each repository call in a
 * viewModelScope coroutine. The UI writes the public edit and batch form flows directly, and the
 * save methods read their current values. Each repository operation sets the shared loading flag
 * and reports its outcome through operationResult. After a successful write, the list is reloaded
 * from the repository rather than patched locally.
 */
package com.example.calllogeditor.ui.viewmodel

import android.app.Application
import android.provider.CallLog
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.calllogeditor.data.CallLogItem
import com.example.calllogeditor.data.CallLogRepository
import java.util.Calendar
import kotlin.random.Random
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CallLogViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Created once per ViewModel with the Application context, so it outlives any single screen
     * instance.
     */
    private val repository = CallLogRepository(application)

    // 通话记录列表
    private val _callLogs = MutableStateFlow<List<CallLogItem>>(emptyList())
    val callLogs: StateFlow<List<CallLogItem>> = _callLogs.asStateFlow()

    // 加载状态
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    // 搜索关键词
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    // 选中的通话记录
    private val _selectedCallLog = MutableStateFlow<CallLogItem?>(null)
    val selectedCallLog: StateFlow<CallLogItem?> = _selectedCallLog.asStateFlow()

    // 编辑表单数据
    var editNumber = MutableStateFlow("")
    /**
     * These form fields are public mutable flows so the UI can bind and write them, while
     * saveCallLog reads only their current values at call time.
     */
    var editType = MutableStateFlow(CallLog.Calls.OUTGOING_TYPE) // 默认呼出
    var editDate = MutableStateFlow(System.currentTimeMillis())
    var editDurationHours = MutableStateFlow(0)
    var editDurationMinutes = MutableStateFlow(0)
    var editDurationSeconds = MutableStateFlow(0)

    // 批量添加数据
    var batchNumbers = MutableStateFlow("")
    var batchType = MutableStateFlow(CallLog.Calls.OUTGOING_TYPE)
    var batchDate = MutableStateFlow(System.currentTimeMillis())
    var batchDurationHours = MutableStateFlow(0)
    var batchDurationMinutes = MutableStateFlow(0)
    var batchDurationSeconds = MutableStateFlow(0)

    // 操作结果消息
    private val _operationResult = MutableStateFlow<OperationResult?>(null)
    val operationResult: StateFlow<OperationResult?> = _operationResult.asStateFlow()

    /**
     * Loading starts as soon as the ViewModel is built, so the list is populated without any call
     * from the UI.
     */
    init {
        // 初始化时加载通话记录
        loadCallLogs()
    }

    /**
     * 加载所有通话记录
     */
    fun loadCallLogs() {
        // All operations share the single isLoading flag, so overlapping calls clear it as soon as
        // the first one finishes; the finally block clears it even after a failure.
        viewModelScope.launch {
            _isLoading.value = true
            try {
                _callLogs.value = repository.getAllCallLogs()
            } catch (e: Exception) {
                _operationResult.value = OperationResult.Error("加载通话记录失败: ${e.message}")
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * 搜索通话记录
     */
    fun searchCallLogs(query: String) {
        // The query is stored before the search runs, so the UI shows it at once; a later
        // loadCallLogs replaces the filtered list with all records but leaves this query
        // unchanged.
        _searchQuery.value = query
        viewModelScope.launch {
            _isLoading.value = true
            try {
                _callLogs.value = repository.searchCallLogs(query)
            } catch (e: Exception) {
                _operationResult.value = OperationResult.Error("搜索失败: ${e.message}")
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * 选择要编辑的通话记录
     */
    fun selectCallLog(callLog: CallLogItem) {
        _selectedCallLog.value = callLog
        editNumber.value = callLog.number
        editType.value = callLog.type
        editDate.value = callLog.date

        // 解析通话时长
        val duration = callLog.duration
        // The stored duration in seconds is split for the form, for example 3725 becomes 1 hour, 2
        // minutes and 5 seconds.
        editDurationHours.value = (duration / 3600).toInt()
        editDurationMinutes.value = ((duration % 3600) / 60).toInt()
        editDurationSeconds.value = (duration % 60).toInt()
    }

    /**
     * 清空选中的通话记录
     */
    fun clearSelectedCallLog() {
        _selectedCallLog.value = null
        // Deselecting also empties the form, so the next save adds a new record instead of editing
        // the old one.
        resetEditForm()
    }

    /**
     * 重置编辑表单
     */
    fun resetEditForm() {
        editNumber.value = ""
        editType.value = CallLog.Calls.OUTGOING_TYPE
        editDate.value = System.currentTimeMillis()
        editDurationHours.value = 0
        editDurationMinutes.value = 0
        editDurationSeconds.value = 0
    }

    /**
     * 重置批量添加表单
     */
    fun resetBatchForm() {
        batchNumbers.value = ""
        batchType.value = CallLog.Calls.OUTGOING_TYPE
        batchDate.value = System.currentTimeMillis()
        batchDurationHours.value = 0
        batchDurationMinutes.value = 0
        batchDurationSeconds.value = 0
    }

    /**
     * 保存通话记录
     */
    fun saveCallLog(isEdit: Boolean = false): Boolean {
        // Validation runs synchronously, so an empty number fails before any coroutine starts and
        // the method returns false.
        val number = editNumber.value.trim()
        if (number.isEmpty()) {
            _operationResult.value = OperationResult.Error("请输入电话号码")
            return false
        }

        // The Long literals make each term a Long; for example, 1 h, 2 min and 5 s gives 3725
        // seconds.
        val duration = editDurationHours.value * 3600L + editDurationMinutes.value * 60L + editDurationSeconds.value

        val callLog = CallLogItem(
            number = number,
            type = editType.value,
            date = editDate.value,
            duration = duration
        )

        viewModelScope.launch {
            _isLoading.value = true
            try {
                // An update needs both the flag and a selection, read when the coroutine runs;
                // with isEdit true but nothing selected, the record is added as new.
                val updating = isEdit && _selectedCallLog.value != null
                val success = if (updating) {
                    repository.updateCallLog(_selectedCallLog.value!!.id, callLog)
                } else {
                    repository.addCallLog(callLog)
                }

                if (success) {
                    _operationResult.value = OperationResult.Success(
                        if (updating) "通话记录已更新" else "通话记录已添加"
                    )
                    loadCallLogs()
                    clearSelectedCallLog()
                } else {
                    _operationResult.value = OperationResult.Error("保存失败")
                }
            } catch (e: Exception) {
                _operationResult.value = OperationResult.Error("保存失败: ${e.message}")
            } finally {
                _isLoading.value = false
            }
        }

        // A true result only means the input passed validation and the save was started; the
        // repository's result arrives later through operationResult.
        return true
    }

    /**
     * 批量添加通话记录
     * 调用时间随机在当天的9：20：00-19：00：00之间
     * 调用时长随机在12秒到20分钟0秒之间
     * 调用类型选中的
     */
    fun addBatchCallLogs(): Boolean {
        val numbers = batchNumbers.value.trim()
        if (numbers.isEmpty()) {
            _operationResult.value = OperationResult.Error("请输入至少一个电话号码")
            return false
        }

        // Numbers may be separated by commas, full-width semicolons, newlines or spaces; the blank
        // entries this produces, such as from "a, b", are dropped.
        val numberList = numbers.split(",", "；", "\n", " ")
            .map { it.trim() }
            .filter { it.isNotEmpty() }

        if (numberList.isEmpty()) {
            _operationResult.value = OperationResult.Error("没有有效的电话号码")
            return false
        }

        // 获取当天的日期
        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        // 随机生成通话记录
        val callLogs = numberList.map { number ->
            // 随机时间：9:20:00-19:00:00
            val secondsInDay = Random.nextInt(9 * 3600 + 20 * 60, 19 * 3600 + 0 * 60 + 1)
            // The base is local midnight of the current day, taken once, so every record lands on
            // that day. Random.nextInt excludes its upper bound, so the +1 keeps 19:00:00 (68400
            // s) reachable, with 09:20:00 (33600 s) as the lowest value.
            val randomDate = today.timeInMillis + secondsInDay * 1000L

            // 随机时长：12秒到20分钟0秒
            val randomDuration = Random.nextInt(12, 20 * 60 + 1).toLong()

            // Only the number list and batchType come from the form; the batch date and duration
            // fields are not used here.
            CallLogItem(
                number = number,
                type = batchType.value, // 使用选中的呼叫类型
                date = randomDate,
                duration = randomDuration
            )
        }

        viewModelScope.launch {
            _isLoading.value = true
            try {
                // All records go to the repository in one call, so success or failure is reported
                // for the batch as a whole.
                val success = repository.addCallLogs(callLogs)
                if (success) {
                    _operationResult.value = OperationResult.Success(
                        "成功添加 ${numberList.size} 条通话记录"
                    )
                    loadCallLogs()
                    // The batch form is reset only on success, so after a failure the typed
                    // numbers stay in place for a retry.
                    resetBatchForm()
                } else {
                    _operationResult.value = OperationResult.Error("批量添加失败")
                }
            } catch (e: Exception) {
                _operationResult.value = OperationResult.Error("批量添加失败: ${e.message}")
            } finally {
                _isLoading.value = false
            }
        }

        return true
    }

    /**
     * 删除通话记录
     */
    fun deleteCallLog(id: Long) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val success = repository.deleteCallLog(id)
                if (success) {
                    _operationResult.value = OperationResult.Success("通话记录已删除")
                    loadCallLogs()
                    // Deselecting after a delete keeps the form from pointing at a record that no
                    // longer exists.
                    clearSelectedCallLog()
                } else {
                    _operationResult.value = OperationResult.Error("删除失败")
                }
            } catch (e: Exception) {
                _operationResult.value = OperationResult.Error("删除失败: ${e.message}")
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * 清除操作结果消息
     */
    fun clearOperationResult() {
        // The UI calls this after showing a message, so the same result is not shown again.
        _operationResult.value = null
    }
}
