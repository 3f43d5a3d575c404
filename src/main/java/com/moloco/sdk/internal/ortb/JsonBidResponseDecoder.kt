package com.moloco.sdk.internal.ortb

import com.moloco.sdk.internal.Result2
import com.moloco.sdk.internal.ortb.model.BidResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * An implementation of [BidResponseDecoder] that uses the `kotlinx.serialization` library for
 * JSON processing.
 *
 * This class handles the conversion of a JSON string into a [BidResponse] object.
 *
 * @param json The `kotlinx.serialization.json.Json` instance configured for parsing.
 */
internal class JsonBidResponseDecoder(
    private val json: Json,
) : BidResponseDecoder {

    /**
     * Parses a JSON string into a [BidResponse] object.
     *
     * The JSON deserialization is performed on `Dispatchers.IO`.
     *
     * @param bidResponseJson The JSON string to parse.
     * @return A [Result2] representing the outcome of the parsing operation.
     *  - If successful, it contains the parsed [BidResponse] object.
     *  - If a `SerializationException` or any other exception occurs during parsing,
     *    it returns an [Result2.Failure] containing the exception as a string.
     */
    override suspend fun parseBidResponse(
        bidResponseJson: String
    ): Result2<BidResponse, String> =
        withContext(Dispatchers.IO) {
            // Every exception, not only SerializationException, becomes a Failure carrying
            // e.toString(), so callers get the exception class name plus message and never see a
            // throw. CancellationException is an Exception too, so a cancelled parse also returns
            // Failure instead of propagating cancellation. Because withContext switches to
            // Dispatchers.IO, the string decoding runs off the caller's thread, and an empty or
            // malformed string yields Failure.
            try {
                // Deserialize the JSON string into a BidResponse object.
                val jsonModel = json.decodeFromString<BidResponse>(bidResponseJson)

                // Wrap the successfully parsed model in a Success object.
                Result2.Success(jsonModel)
            } catch (e: Exception) {
                // Catch any exception during parsing (e.g., SerializationException, IllegalArgumentException).
                // Return a Failure object with the error message.
                Result2.Failure(e.toString())
            }
        }
}
