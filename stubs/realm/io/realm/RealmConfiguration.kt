// Stand-in for Realm Java's io.realm.RealmConfiguration. Realm can't run on a JVM (it needs
// Android native libraries and its own bytecode transformer), so io.realm here is a small working
// store with only the members this project calls. Names a realm file in the app's files folder.
package io.realm

import java.io.File

class RealmConfiguration private constructor(
    internal val file: File,
    internal val encryptionKey: ByteArray?
) {
    class Builder {
        private val directory: File = Realm.filesDir
            ?: throw IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration")
        private var fileName = "default.realm"
        private var key: ByteArray? = null

        fun name(filename: String): Builder = apply {
            require(filename.isNotEmpty()) { "A non-empty filename must be provided" }
            fileName = filename
        }

        fun encryptionKey(key: ByteArray): Builder = apply {
            require(key.size == 64) { "The provided key must be 64 bytes. Yours was: ${key.size}" }
            this.key = key.copyOf()
        }

        fun build(): RealmConfiguration = RealmConfiguration(File(directory, fileName), key)
    }
}
