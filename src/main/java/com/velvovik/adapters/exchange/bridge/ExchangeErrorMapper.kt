package com.velvovik.adapters.exchange.bridge

import com.velvovik.adapters.exchange.api.data.ExchangeErrorType
import com.velvovik.adapters.exchange.api.exceptions.ExchangeException

/**
 * Converts an [ExchangeException] into an integer error code
 * compatible with the MediationAgent API.
 *
 * Mapping:
 * - `NO_BIDS` -> 3
 * - `NETWORK_ERROR` -> 2
 * - `INVALID_CONFIG_ID` -> 6
 * - else (other types, unknown message) -> 0
 *
 * @return the mediation error code for this exception
 */
fun ExchangeException.toErrorCode(): Int {
    // The type is parsed from the message text alone, so two exceptions with the same message
    // always map to the same code.
    return when (ExchangeErrorType.fromMessage(message)) {
        ExchangeErrorType.NO_BIDS -> 3
        ExchangeErrorType.INVALID_CONFIG_ID -> 6
        ExchangeErrorType.NETWORK_ERROR -> 2
        else -> 0
    }
}
