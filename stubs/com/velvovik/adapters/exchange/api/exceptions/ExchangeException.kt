// Stand-in for the exchange SDK's API: no exchange server here. Not the SDK's code.
package com.velvovik.adapters.exchange.api.exceptions

/** A failed exchange request; its message names the failure. */
class ExchangeException(message: String?) : Exception(message)
