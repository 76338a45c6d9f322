/*
 * Serves dictation data from the remote API: the home list, session start, detail and delete calls
 * each make one API request and map the returned transfer objects to app models. Photo grading
 * sends the image id, the words and the duration, then reads the response body as an event stream
 * line by line. Each frame's data is parsed into grade events, which are emitted until a Done
 * event arrives or the stream ends.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.AIGradeEvent
import com.pelvalio.yoyowords.data.models.DictationSessionDetailPayload
import com.pelvalio.yoyowords.data.models.DictationSessionRow
import com.pelvalio.yoyowords.data.models.DictationSessionSummaryDto
import com.pelvalio.yoyowords.data.models.DictationStartPayload
import com.pelvalio.yoyowords.data.models.DictationWord
import com.pelvalio.yoyowords.data.models.GradePhotoRequestDto
import com.pelvalio.yoyowords.data.models.GradePhotoWordItemDto
import com.pelvalio.yoyowords.data.network.ApiClient
import com.pelvalio.yoyowords.data.network.DictationApi
import com.pelvalio.yoyowords.data.network.parseAiGradeEventFrame
import com.pelvalio.yoyowords.data.network.toApiException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

import retrofit2.HttpException

class RemoteDictationRepository(
  private val client: ApiClient,
) : DictationRepository {

  /**
   * Built once per repository and shared by every call below.
   */
  private val api = client.create(DictationApi::class.java)

  override suspend fun fetchHome(): List<DictationSessionRow> =
    api.home().recentSessions.map(DictationSessionSummaryDto::toRow)

  /**
   * A null input throws IllegalArgumentException before any request is sent.
   */
  override suspend fun startSession(input: DictationSessionStart?, title: String?): DictationStartPayload =
    api.startSession(requireNotNull(input).toRequestBody(title)).toPayload()

  // A missing id loads nothing and deletes nothing.
  override suspend fun fetchSessionDetail(sessionId: String?): DictationSessionDetailPayload? =
    sessionId?.let { api.sessionDetail(it).toPayload() }

  override suspend fun deleteSession(sessionId: String?) {
    sessionId?.let { api.deleteSession(it) }
  }

  /**
   * The flow is cold: nothing is sent until it is collected, and the request and the reads run on
   * Dispatchers.IO.
   */
  override fun gradePhotoStream(
    sessionId: String,
    wordBookId: String?,
    words: List<DictationWord>,
    durationSec: Int,
    imageId: String,
  ): Flow<AIGradeEvent> = flow {
    val body = GradePhotoRequestDto(
      imageId = imageId,
      words = words.map { GradePhotoWordItemDto(id = it.id, headword = it.headword) },
      durationSec = durationSec,
      wordBookId = wordBookId,
    )
    // Only HttpException is converted through toApiException; any other failure propagates as it
    // is.
    val response = try {
      api.gradePhoto(sessionId, body)
    } catch (cause: HttpException) {
      throw cause.toApiException()
    }
    val json = client.jsonCodec()
    // The body is closed after a normal end, after the break on Done, or on an error.
    response.use { responseBody ->
      val source = responseBody.source()
      // Event-stream frames are separated by blank lines.
      val frameData = StringBuilder()
      while (true) {
        val line = source.readUtf8Line() ?: break
        when {
          // A blank line ends a frame. For example, the lines "event: x", "data: {...}" and ""
          // give the data "{...}". Frames with no data lines, or whose data parses to null, emit
          // nothing.
          line.isEmpty() -> {
            val frame = frameData.toString()
            frameData.clear()
            val data = extractDataPayload(frame)
            if (data.isNotEmpty()) {
              val event = parseAiGradeEventFrame(json, data)
              if (event != null) {
                emit(event)
                // Later lines are left unread. Because the frame buffer was already cleared, the
                // tail check below emits nothing extra.
                if (event is AIGradeEvent.Done) break
              }
            }
          }
          else -> {
            // The separator goes only between lines, so the frame never starts with a newline.
            if (frameData.isNotEmpty()) frameData.append('\n')
            frameData.append(line)
          }
        }
      }
      // A stream that ends without a final blank line still delivers its last frame.
      val tail = frameData.toString()
      if (tail.isNotBlank()) {
        val data = extractDataPayload(tail)
        if (data.isNotEmpty()) {
          val event = parseAiGradeEventFrame(json, data)
          if (event != null) emit(event)
        }
      }
    }
  }.flowOn(Dispatchers.IO)

  // Joins the trimmed contents of the frame's "data:" lines.
  private fun extractDataPayload(frame: String): String =
    frame
      .lineSequence()
      .filter { it.startsWith("data:") }
      .joinToString("\n") { it.removePrefix("data:").trim() }
}
