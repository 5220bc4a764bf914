package com.zenlara.mentor.lite.cache.exception

/**
 * The encryption key of the local database could not be read or decrypted.
 */
class KeyDecryptingException(message: String) : Exception(message)
