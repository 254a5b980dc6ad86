// Stand-ins for Android's call-log provider and contacts provider, which no machine here has.
// Under Robolectric (the host here) they store the rows they are given in in-memory SQLite tables
// and answer queries from them, as the system providers would; they hold no rows of their own.
package stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.CallLog
import android.provider.ContactsContract
import org.robolectric.Robolectric

/** One table behind one authority: query, insert, update and delete, values as parameters. */
open class TableProvider(private val columns: String) : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY AUTOINCREMENT, $columns)")
        return true
    }

    /**
     * The uri is ignored, so an appended row id still matches every row, and no permission is
     * checked; Android's call-log provider limits such a query to that row and requires
     * READ_CALL_LOG.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        db.query("t", projection, selection, selectionArgs, null, null, sortOrder)

    override fun insert(uri: Uri, values: ContentValues?): Uri? =
        db.insert("t", null, values).takeIf { it >= 0 }?.let { ContentUris.withAppendedId(uri, it) }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        db.update("t", values, selection, selectionArgs)

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        db.delete("t", selection, selectionArgs)

    override fun getType(uri: Uri): String? = null
}

/** CallLog.Calls.CONTENT_URI: the columns that CallLogRepository reads and writes. */
class CallLogProvider : TableProvider(
    "number TEXT, name TEXT, type INTEGER, date INTEGER, duration INTEGER, \"new\" INTEGER, numbertype INTEGER, numberlabel TEXT"
)

/** ContactsContract's Phone.CONTENT_URI: a contact's display name and number (data1). */
class ContactsProvider : TableProvider("display_name TEXT, data1 TEXT")

/** Registers both stand-ins with the content resolver, before MainActivity starts. */
fun installSystemProviders() {
    Robolectric.setupContentProvider(CallLogProvider::class.java, CallLog.AUTHORITY)
    Robolectric.setupContentProvider(ContactsProvider::class.java, ContactsContract.AUTHORITY)
}
