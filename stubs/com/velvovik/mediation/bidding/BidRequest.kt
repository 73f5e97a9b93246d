// Stand-in for the ad-mediation SDK (CAS), its bidding API: no ad server here. Not the SDK's code.
package com.velvovik.mediation.bidding

import android.content.Context

/** An auction's call for bids: the lowest price it takes. */
class BidRequest(val floor: Double, val context: Context)

/** A bid: the price as a CPM. */
class BidResponse(val price: Double)
