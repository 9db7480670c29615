package com.meldara.lib_net

import java.io.IOException

/**
 * A request that reached the server but failed at the HTTP level; requestHandle reports it as a
 * network connection error.
 */
class HttpException(message: String?) : IOException(message)
