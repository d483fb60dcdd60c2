package org.selbemex.agendaband

import com.yc.nadalsdk.bean.Response
import com.yc.nadalsdk.bean.recorder.RequestAudioRecordFileInfo
import com.yc.nadalsdk.bean.recorder.ResultAudioRecordFileInfo
import com.yc.nadalsdk.ble.open.UteBleConnection

/**
 * Takes a connection directly and returns the raw Response, so callers must check isSuccess.
 */
internal class QueryAudioRecordFilesAction(
  private val connection: UteBleConnection,
) : () -> Response<ResultAudioRecordFileInfo> {
  override fun invoke(): Response<ResultAudioRecordFileInfo> {
    return connection.queryAudioRecordFileLists(RequestAudioRecordFileInfo(1L, 0L, 1L))
  }
}

/** The band's recording listing, as the listing task and the delete flush read it. */
internal fun UteBleConnection.getRecordingListing(): Response<ResultAudioRecordFileInfo> =
  QueryAudioRecordFilesAction(this)()
