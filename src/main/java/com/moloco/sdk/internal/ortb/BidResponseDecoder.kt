package com.moloco.sdk.internal.ortb

import com.moloco.sdk.internal.Result2
import com.moloco.sdk.internal.ortb.model.BidResponse

/**
 * Defines an interface for parsing a JSON string into a [BidResponse] object.
 *
 */
internal interface BidResponseDecoder {

    /**
     * Parses the given JSON string representing a bid response into a [BidResponse] object.
     *
     * @param bidResponseJson The JSON string representation of the bid response.
     * @return A [Result2] object. On success, it contains the parsed [BidResponse], and on
     *  failure, it contains a string representing the error.
     */
    suspend fun parseBidResponse(bidResponseJson: String): Result2<BidResponse, String>
}
