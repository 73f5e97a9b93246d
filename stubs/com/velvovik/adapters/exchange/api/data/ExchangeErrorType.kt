// Stand-in for the exchange SDK's API: no exchange server here. Not the SDK's code.
package com.velvovik.adapters.exchange.api.data

/** The kinds of exchange failure, each with the message text the exchange sends for it. */
enum class ExchangeErrorType(val text: String) {
    NO_BIDS("No bids"),
    INVALID_CONFIG_ID("Invalid config id"),
    NETWORK_ERROR("Network error"),
    TIMEOUT("Timeout");

    companion object {
        /** The type whose text the message contains, ignoring case; null for any other message. */
        @JvmStatic
        fun fromMessage(message: String?): ExchangeErrorType? =
            message?.let { entries.firstOrNull { type -> it.contains(type.text, ignoreCase = true) } }
    }
}
