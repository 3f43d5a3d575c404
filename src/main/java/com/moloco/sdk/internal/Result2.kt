package com.moloco.sdk.internal

/**
 * The outcome of an operation: a [Success] value or a [Failure] value.
 */
sealed class Result2<out T, out F> {
    /**
     * The other side is Nothing, so a Success fits any Result2<T, F>.
     */
    data class Success<out T>(val value: T) : Result2<T, Nothing>()
    data class Failure<out F>(val value: F) : Result2<Nothing, F>()
}
