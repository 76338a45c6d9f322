/*
 * Checks how raw server-sent-event text is split into data frames and decoded into essay and
 * grading events, both from strings and over a real socket. parseSseDataFrames cuts the text into
 * payloads, EssayStreamFrameDecoder turns each payload into an event or null, and
 * parseAiGradeEvents does both steps for grading. All of them share one lenient Json. The socket
 * test drives EssayStreamSource against a loopback server that never closes, so the only thing
 * that can end the connection is the stream's own collection stopping.
 */
package com.pelvalio.yoyowords.data.network

import com.pelvalio.yoyowords.data.models.AIGradeEvent
import com.pelvalio.yoyowords.data.models.AIGradeItem
import com.pelvalio.yoyowords.data.models.AIGradeResult
import com.pelvalio.yoyowords.data.models.DictationMistakeDto
import com.pelvalio.yoyowords.data.models.EssayStreamEvent
import com.pelvalio.yoyowords.data.models.GenerateEssayRequestDto
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The SSE framing and the essay / grade decoders on frames as the server writes them. */
class StreamFramesTest {

    /**
     * Shared by both decoders; ignoring unknown keys lets a frame carry fields its event type does
     * not declare.
     */
    private val json = Json { ignoreUnknownKeys = true; isLenient = true }

    @Test
    fun essayFramesDecode() {
        // Only five of the eight frames are expected to become events: the comment line, the ping
        // and the malformed payload must all be dropped by mapNotNull. The second delta spans two
        // data lines in one frame, which have to be joined into one JSON object. The last frame
        // has no closing blank line and must still be read.
        val raw = "data: {\"type\":\"meta\",\"essayId\":\"essay-7\",\"level\":\"B1\"}\n\n" +
            ": keep-alive\n\n" +
            "data: {\"type\":\"delta\",\n" + "data: \"text\":\"<title>A Day\"}\n\n" +
            "data: {\"type\":\"delta\",\"text\":\" with <hl>apple</hl>\"}\n\n" +
            "data: {\"type\":\"ping\"}\n\n" +
            "data: {not json\n\n" +
            "data: {\"type\":\"error\",\"code\":\"AI_TRIAL_QUOTA_EXHAUSTED\",\"message\":\"AI 体验次数已用完\"}\n\n" +
            "data: {\"type\":\"done\",\"approxWordCount\":42}"
        val decoder = EssayStreamFrameDecoder(json)
        assertEquals(
            listOf(
                EssayStreamEvent.Meta("essay-7", "B1"),
                EssayStreamEvent.Delta("<title>A Day"),
                EssayStreamEvent.Delta(" with <hl>apple</hl>"),
                EssayStreamEvent.Error("AI_TRIAL_QUOTA_EXHAUSTED", "AI 体验次数已用完"),
                EssayStreamEvent.Done(42),
            ),
            parseSseDataFrames(raw).mapNotNull(decoder::decode),
        )
    }

    /** A collector that stops after the first event ends the call, though the server keeps the stream open. */
    @Test(timeout = 20_000)
    fun essayStreamEndsWhenItsCollectorStops() {
        // Port 0 takes any free port, and a backlog of 1 suits the single connection; binding to
        // loopback keeps the test off the network.
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        val closedByApp = CountDownLatch(1)
        // Daemon, so a server thread still blocked in accept or read cannot keep the test JVM
        // alive.
        thread(isDaemon = true) {
            server.accept().use { socket ->
                val input = socket.getInputStream()
                // Writes the headers and one meta frame and then nothing more, without closing, so
                // the read below can only end when the client closes its side.
                socket.getOutputStream().write(
                    ("HTTP/1.1 200 OK\r\nContent-Type: text/event-stream\r\n\r\n" +
                        "data: {\"type\":\"meta\",\"essayId\":\"essay-1\",\"level\":\"B1\"}\n\n").toByteArray(),
                )
                // Reads until end of stream, which arrives only once the app drops the connection.
                while (input.read() >= 0) Unit
                closedByApp.countDown()
            }
        }
        val source = EssayStreamSource("http://127.0.0.1:${server.localPort}/", { null })
        // first() stops collecting after one event; the test then requires that stop to close the
        // socket.
        val first = runBlocking { source.stream(GenerateEssayRequestDto(listOf("apple"))).first() }
        assertEquals(EssayStreamEvent.Meta("essay-1", "B1"), first)
        // Gives the server thread ten seconds to see end of stream; false means the connection
        // stayed open after collection ended.
        assertTrue(closedByApp.await(10, TimeUnit.SECONDS))
        server.close()
    }

    @Test
    fun gradeFramesParse() {
        // The fourth and fifth frames lack most fields. The index-only item is expected to produce
        // no event, while the bare error falls back to code SYSTEM_UNKNOWN and message 批改失败.
        // improvementVsLastPercent is an explicit null and stays null in the result.
        val raw = "data: {\"type\":\"item_graded\",\"item\":{\"index\":1,\"wordId\":\"w-apple\",\"headword\":\"apple\",\"userAnswer\":\"aple\",\"correct\":false,\"mistakeHint\":\"少写了 1 个字母\"}}\n\n" +
            "data: {\"type\":\"graded\",\"result\":{\"totalCount\":2,\"correctCount\":1,\"accuracyPercent\":50.0,\"durationSec\":30,\"improvementVsLastPercent\":null," +
            "\"mistakes\":[{\"wordId\":\"w-apple\",\"headword\":\"apple\",\"userAnswer\":\"aple\",\"mistakeHint\":\"少写了 1 个字母\"}]}}\n\n" +
            "data: {\"type\":\"analysis\",\"aiAnalysis\":\"需要再练：apple。\"}\n\n" +
            "data: {\"type\":\"item_graded\",\"item\":{\"index\":2}}\n\n" +
            "data: {\"type\":\"error\"}\n\n" +
            "data: {\"type\":\"done\"}\n\n"
        assertEquals(
            listOf(
                AIGradeEvent.ItemGraded(AIGradeItem(1, "w-apple", "apple", "aple", false, "少写了 1 个字母")),
                AIGradeEvent.Graded(AIGradeResult(2, 1, 50.0, 30, null, listOf(DictationMistakeDto("w-apple", "apple", "aple", "少写了 1 个字母")))),
                AIGradeEvent.Analysis("需要再练：apple。"),
                AIGradeEvent.Error("SYSTEM_UNKNOWN", "批改失败"),
                AIGradeEvent.Done,
            ),
            parseAiGradeEvents(json, raw),
        )
    }
}
