package com.example.base

/**
 * What BaseMViewModel posts on loadSateType: the request state, the message, and type 1 for
 * success or 0 for failure.
 */
data class ReponseState(val state: Int, val msg: String, val type: Int)
