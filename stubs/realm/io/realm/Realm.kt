// Stand-in for Realm Java's io.realm.Realm. Realm can't run on a JVM (it needs Android native
// libraries and its own bytecode transformer), so io.realm here is a small working store with only
// the members this project calls. Each realm is one JSON file (Gson) in Context.getFilesDir(),
// loaded at the first getInstance and written on each committed transaction, so data survives an
// app restart. Objects read back are detached copies: change them and insertOrUpdate them again.
package io.realm

import android.content.Context
import java.io.Closeable
import java.io.File

class Realm private constructor(private val store: RealmStore) : Closeable {
    private var closed = false

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    /** Runs [transaction] under the realm's write lock; commits to disk, or rolls back if it throws. */
    fun executeTransaction(transaction: Transaction) {
        checkOpen()
        store.transaction { transaction.execute(this) }
    }

    /** Stores [obj] under its @PrimaryKey, replacing any object with the same key. */
    fun insertOrUpdate(obj: RealmObject) {
        checkOpen()
        store.put(obj)
    }

    fun <E : RealmObject> where(clazz: Class<E>): RealmQuery<E> {
        checkOpen()
        return RealmQuery(store, clazz)
    }

    override fun close() {
        synchronized(stores) {
            if (!closed) {
                closed = true
                store.openCount--
            }
        }
    }

    private fun checkOpen() = check(!closed) { "This Realm instance has already been closed." }

    companion object {
        private val stores = HashMap<String, RealmStore>()

        @Volatile
        internal var filesDir: File? = null
            private set

        @JvmStatic
        fun init(context: Context) {
            filesDir = (context.applicationContext ?: context).filesDir
        }

        /** Opens the realm; throws if the file was created with another encryption key or is unreadable. */
        @JvmStatic
        fun getInstance(configuration: RealmConfiguration): Realm = synchronized(stores) {
            val path = configuration.file.absolutePath
            val store = stores[path] ?: RealmStore(configuration.file).also { stores[path] = it }
            store.checkKey(configuration.encryptionKey)
            store.openCount++
            Realm(store)
        }

        /** Deletes the realm's file; like Realm, refuses while an instance of it is still open. */
        @JvmStatic
        fun deleteRealm(configuration: RealmConfiguration): Boolean = synchronized(stores) {
            val path = configuration.file.absolutePath
            check((stores[path]?.openCount ?: 0) == 0) {
                "It's not allowed to delete the file associated with an open Realm. " +
                    "Remember to close() all the instances of the Realm before deleting its file: $path"
            }
            stores.remove(path)
            File("$path.tmp").delete()
            !configuration.file.exists() || configuration.file.delete()
        }
    }
}
