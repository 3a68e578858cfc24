package com.torravel.foreign.domain.base.exception

/** The server answered with a status code other than success; [message] is its status message. */
class BizErrorException(val code: Int, message: String?) : RuntimeException(message)

/** The request could not reach the server. */
class MyNetworkException(cause: Throwable?) : RuntimeException(cause)

/** A request stopped on purpose before it was sent (only logged). */
class UrlInterceptException(message: String?) : RuntimeException(message)

/** The server answered with an HTTP error status. */
class HttpResponseErrorException(val code: Int, message: String?) : RuntimeException(message)
