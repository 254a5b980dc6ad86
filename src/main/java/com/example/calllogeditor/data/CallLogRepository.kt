/*
 * Reads, filters, inserts, updates and deletes rows of the system call log through the
 * ContentResolver, and looks up a contact display name by phone number. Every public method is a
 * suspend function that switches to Dispatchers.IO, so a caller can run it from a main-thread
 * coroutine. Reads produce CallLogItem values newest first, and search reloads the whole log and
 * filters it in memory instead of querying the provider. Write methods catch exceptions and report
 * the outcome as a Boolean instead of throwing. Each call goes straight to the provider, and
 * nothing is cached between calls.
 */
package com.example.calllogeditor.data

import android.content.Context
import android.database.Cursor
import android.provider.CallLog
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds only the Context, which supplies the ContentResolver on each call.
 */
class CallLogRepository(private val context: Context) {

    /**
     * 获取所有通话记录
     */
    suspend fun getAllCallLogs(): List<CallLogItem> = withContext(Dispatchers.IO) {
        val callLogs = mutableListOf<CallLogItem>()
        
        // A null projection returns every column, and DATE DESC puts the newest call first; if the
        // query returns null, the list stays empty.
        val cursor: Cursor? = context.contentResolver.query(
            CallLog.Calls.CONTENT_URI,
            null,
            null,
            null,
            "${CallLog.Calls.DATE} DESC"
        )

        // use closes the cursor even if mapping a row throws. Column indices are resolved once
        // before the loop, and getColumnIndex returns -1 for an absent column, which each field
        // below checks.
        cursor?.use {
            val idIndex = it.getColumnIndex("_id")
            val numberIndex = it.getColumnIndex(CallLog.Calls.NUMBER)
            val nameIndex = it.getColumnIndex(CallLog.Calls.CACHED_NAME)
            val typeIndex = it.getColumnIndex(CallLog.Calls.TYPE)
            val dateIndex = it.getColumnIndex(CallLog.Calls.DATE)
            val durationIndex = it.getColumnIndex(CallLog.Calls.DURATION)

            while (it.moveToNext()) {
                // Missing columns fall back to defaults: id 0, empty number, null name, outgoing
                // type, the current time as date and zero duration. A null value in a present
                // number column also becomes an empty string.
                val item = CallLogItem(
                    id = if (idIndex >= 0) it.getLong(idIndex) else 0,
                    number = if (numberIndex >= 0) it.getString(numberIndex) ?: "" else "",
                    name = if (nameIndex >= 0) it.getString(nameIndex) else null,
                    type = if (typeIndex >= 0) it.getInt(typeIndex) else CallLog.Calls.OUTGOING_TYPE,
                    date = if (dateIndex >= 0) it.getLong(dateIndex) else System.currentTimeMillis(),
                    duration = if (durationIndex >= 0) it.getLong(durationIndex) else 0L
                )
                callLogs.add(item)
            }
        }

        callLogs
    }

    /**
     * 搜索通话记录
     */
    suspend fun searchCallLogs(query: String): List<CallLogItem> = withContext(Dispatchers.IO) {
        // The full log is loaded on every search and filtered in memory, so the cost grows with
        // the size of the log whatever the query is.
        val allLogs = getAllCallLogs()
        // A blank query, such as one made only of spaces, returns every row unfiltered.
        if (query.isBlank()) {
            return@withContext allLogs
        }
        // An item matches when the query is a case-insensitive substring of its number or of its
        // cached name; a null name never matches.
        allLogs.filter { item ->
            item.number.contains(query, ignoreCase = true) ||
            (item.name?.contains(query, ignoreCase = true) == true)
        }
    }

    /**
     * 添加通话记录（单条）
     */
    suspend fun addCallLog(callLog: CallLogItem): Boolean = withContext(Dispatchers.IO) {
        try {
            // The item's name is not written. NEW = 1 marks the entry as new, and the cached
            // number type and label are set to 0 and an empty string.
            val values = android.content.ContentValues().apply {
                put(CallLog.Calls.NUMBER, callLog.number)
                put(CallLog.Calls.TYPE, callLog.type)
                put(CallLog.Calls.DATE, callLog.date)
                put(CallLog.Calls.DURATION, callLog.duration)
                put(CallLog.Calls.NEW, 1)
                put(CallLog.Calls.CACHED_NUMBER_TYPE, 0)
                put(CallLog.Calls.CACHED_NUMBER_LABEL, "")
            }
            Log.d("CallLogRepository", "Inserting call log: number=${callLog.number}, type=${callLog.type}, date=${callLog.date}, duration=${callLog.duration}")
            // insert returns the new row's Uri, or null when the provider does not insert the row,
            // which gives false. Exceptions, such as a missing permission, are caught below and
            // also give false.
            val uri = context.contentResolver.insert(CallLog.Calls.CONTENT_URI, values)
            if (uri != null) {
                Log.d("CallLogRepository", "Insert successful, uri=$uri")
                true
            } else {
                Log.e("CallLogRepository", "Insert failed, uri is null")
                false
            }
        } catch (e: Exception) {
            Log.e("CallLogRepository", "Insert exception: ${e.message}", e)
            false
        }
    }

    /**
     * 添加多条通话记录（批量）
     */
    suspend fun addCallLogs(callLogs: List<CallLogItem>): Boolean = withContext(Dispatchers.IO) {
        try {
            callLogs.forEach { callLog ->
                val values = android.content.ContentValues().apply {
                    put(CallLog.Calls.NUMBER, callLog.number)
                    put(CallLog.Calls.TYPE, callLog.type)
                    put(CallLog.Calls.DATE, callLog.date)
                    put(CallLog.Calls.DURATION, callLog.duration)
                    put(CallLog.Calls.NEW, 1)
                    put(CallLog.Calls.CACHED_NUMBER_TYPE, 0)
                    put(CallLog.Calls.CACHED_NUMBER_LABEL, "")
                }
                Log.d("CallLogRepository", "Inserting call log: number=${callLog.number}, type=${callLog.type}, date=${callLog.date}, duration=${callLog.duration}")
                val uri = context.contentResolver.insert(CallLog.Calls.CONTENT_URI, values)
                if (uri != null) {
                    Log.d("CallLogRepository", "Insert successful, uri=$uri")
                } else {
                    Log.e("CallLogRepository", "Insert failed, uri is null")
                }
            }
            // Reached after the loop even if some inserts returned null. Only a thrown exception
            // gives false, and rows inserted before it stay in the log because each row is
            // inserted separately.
            true
        } catch (e: Exception) {
            Log.e("CallLogRepository", "Insert exception: ${e.message}", e)
            false
        }
    }

    /**
     * 更新通话记录
     */
    suspend fun updateCallLog(id: Long, callLog: CallLogItem): Boolean = withContext(Dispatchers.IO) {
        try {
            // Only number, type, date and duration are written; the row's other columns keep their
            // current values.
            val values = android.content.ContentValues().apply {
                put(CallLog.Calls.NUMBER, callLog.number)
                put(CallLog.Calls.TYPE, callLog.type)
                put(CallLog.Calls.DATE, callLog.date)
                put(CallLog.Calls.DURATION, callLog.duration)
            }
            // The row is chosen by _ID equal to the id parameter, and callLog.id is not used. The
            // count of updated rows is discarded, so true means only that no exception was thrown,
            // even when no row matched.
            context.contentResolver.update(
                CallLog.Calls.CONTENT_URI,
                values,
                "${android.provider.BaseColumns._ID} = ?",
                arrayOf(id.toString())
            )
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 删除通话记录
     */
    suspend fun deleteCallLog(id: Long): Boolean = withContext(Dispatchers.IO) {
        try {
            // The deleted-row count is ignored as well, so an id that matches no row still returns
            // true.
            context.contentResolver.delete(
                CallLog.Calls.CONTENT_URI,
                "${android.provider.BaseColumns._ID} = ?",
                arrayOf(id.toString())
            )
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 获取联系人信息
     */
    suspend fun getContactName(phoneNumber: String): String? = withContext(Dispatchers.IO) {
        val uri = android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        val projection = arrayOf(
            android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
        )
        // The selection is SQL equality on the stored number string, so a differently formatted
        // copy of the same number finds no row.
        val selection = "${android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER} = ?"
        val selectionArgs = arrayOf(phoneNumber)

        // Only the first matching row is read. A null cursor, no rows or a missing column all fall
        // through to null.
        context.contentResolver.query(uri, projection, selection, selectionArgs, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val nameIndex = cursor.getColumnIndex(
                    android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                )
                if (nameIndex >= 0) {
                    return@withContext cursor.getString(nameIndex)
                }
            }
        }

        null
    }
}
