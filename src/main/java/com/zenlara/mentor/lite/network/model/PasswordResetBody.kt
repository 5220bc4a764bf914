/*
 * Holds one nullable email; as a plain class it gets no generated equals or toString.
 */
package com.zenlara.mentor.lite.network.model

class PasswordResetBody(var email: String?) {

}
