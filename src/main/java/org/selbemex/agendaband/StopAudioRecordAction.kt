/*
 * Issues the stop-recording command on a given connection and returns the raw response. It does
 * not check the response or touch module state.
 */
package org.selbemex.agendaband

import com.yc.nadalsdk.bean.Response
import com.yc.nadalsdk.bean.recorder.AudioRecordStopInfo
import com.yc.nadalsdk.ble.open.UteBleConnection

internal class StopAudioRecordAction(
  private val connection: UteBleConnection,
) : () -> Response<AudioRecordStopInfo> {
  override fun invoke(): Response<AudioRecordStopInfo> = connection.appStopAudioRecord()
}
