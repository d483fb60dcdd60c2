package org.selbemex.agendaband

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File

/**
 * Serves the prepared app update read-only to the system installer, which gets a read grant with
 * installPreparedUpdate's intent. The manifest gives it the authority <applicationId>.agendaband.update.
 */
class UpdateFileProvider : ContentProvider() {
  companion object {
    const val APK_TYPE = "application/vnd.android.package-archive"

    private const val FILE_NAME = "agendaband-update.apk"

    /** The verified package, in the app's private files. */
    fun preparedUpdate(context: Context) = File(context.filesDir, FILE_NAME)

    fun uriFor(context: Context): Uri = Uri.parse("content://${context.packageName}.agendaband.update/$FILE_NAME")
  }

  override fun onCreate() = true

  override fun getType(uri: Uri) = APK_TYPE

  override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
    ParcelFileDescriptor.open(preparedUpdate(context!!), ParcelFileDescriptor.MODE_READ_ONLY)

  override fun query(
    uri: Uri,
    projection: Array<out String>?,
    selection: String?,
    selectionArgs: Array<out String>?,
    sortOrder: String?,
  ): Cursor? = null

  override fun insert(uri: Uri, values: ContentValues?): Uri? = null

  override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

  override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
