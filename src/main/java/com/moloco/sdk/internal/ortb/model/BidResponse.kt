package com.moloco.sdk.internal.ortb.model

import kotlinx.serialization.Serializable

/**
 * An OpenRTB 2.5 bid response: its id and the bids of each seat.
 */
@Serializable
data class BidResponse(val id: String, val seatbid: List<SeatBid> = emptyList())

/**
 * Unlike seatbid, bid has no default, so a seat without a bid array fails to decode.
 */
@Serializable
data class SeatBid(val bid: List<Bid>)

/**
 * One bid: its id, the impression it bids on, its price (CPM) and its ad markup.
 */
@Serializable
data class Bid(val id: String, val impid: String, val price: Double, val adm: String? = null)
