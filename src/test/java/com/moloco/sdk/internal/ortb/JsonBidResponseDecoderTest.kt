/*
 * Decodes a bid response through JsonBidResponseDecoder inside runBlocking and checks the three
 * outcomes. Well-formed JSON gives a Success equal to the expected model. Truncated JSON gives a
 * Failure whose text starts with the serialization package name. JSON missing its id gives a
 * Failure that names the field.
 */
package com.moloco.sdk.internal.ortb

import com.moloco.sdk.internal.Result2
import com.moloco.sdk.internal.ortb.model.Bid
import com.moloco.sdk.internal.ortb.model.BidResponse
import com.moloco.sdk.internal.ortb.model.SeatBid
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class JsonBidResponseDecoderTest {
    /**
     * ignoreUnknownKeys lets a response carry keys the model does not declare without failing the
     * decode.
     */
    private val decoder = JsonBidResponseDecoder(Json { ignoreUnknownKeys = true })

    @Test
    fun aBidResponseDecodesAndMalformedOrIncompleteJsonIsAFailure() = runBlocking {
        val json = """{"id":"r1","cur":"USD","seatbid":[{"bid":[{"id":"b1","impid":"1","price":1.5,"adm":"<vast/>"}]}]}"""
        assertEquals(Result2.Success(BidResponse("r1", listOf(SeatBid(listOf(Bid("b1", "1", 1.5, "<vast/>")))))),
            decoder.parseBidResponse(json))

        val malformed = decoder.parseBidResponse("""{"id":"r1","seatbid":[""")
        // The failure value is text that begins with the name of the thrown exception's package.
        assertTrue(malformed is Result2.Failure && malformed.value.startsWith("kotlinx.serialization"))
        val noId = decoder.parseBidResponse("""{"seatbid":[]}""")
        // An empty seatbid is accepted in itself; the failure comes from the missing required id,
        // which the message names.
        assertTrue(noId is Result2.Failure && "id" in noId.value)
    }
}
