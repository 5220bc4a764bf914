// Part of the stand-in for Realm Java (io.realm). Realm can't run on a JVM (it needs Android native
// libraries and its own bytecode transformer), so io.realm here is a small working store with only
// the members this project calls. This is its storage: one JSON file per realm, rows kept as Gson
// trees per class and keyed by the @PrimaryKey value.
package io.realm

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import io.realm.annotations.PrimaryKey
import java.io.File
import java.lang.reflect.Field
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.MessageDigest

internal class RealmStore(private val file: File) {
    private class Saved(var keyHash: String? = null, var tables: Map<String, Map<String, JsonObject>>? = null)

    private val gson = Gson()
    private var keyHash: String? = null
    private var tables = HashMap<String, LinkedHashMap<String, JsonObject>>()
    private var txOwner: Thread? = null
    var openCount = 0 // guarded by Realm's lock

    init {
        if (file.exists()) {
            val saved = try {
                file.reader(Charsets.UTF_8).use { gson.fromJson(it, Saved::class.java) }
            } catch (e: Exception) {
                throw IllegalStateException("Unreadable Realm file: ${file.path}", e)
            }
            keyHash = saved?.keyHash
            saved?.tables?.forEach { (name, rows) -> tables[name] = LinkedHashMap(rows) }
        }
    }

    /** A new realm takes the key it is first opened with; later opens must use the same key. Called under Realm's lock. */
    fun checkKey(key: ByteArray?) {
        val hash = key?.let { MessageDigest.getInstance("SHA-256").digest(it).joinToString("") { b -> "%02x".format(b) } }
        if (keyHash == null && tables.isEmpty()) keyHash = hash
        else require(keyHash == hash) { "Wrong encryption key for the Realm file: ${file.path}" }
    }

    @Synchronized
    fun transaction(block: () -> Unit) {
        check(txOwner == null) { "The Realm is already in a write transaction." }
        val backup = HashMap(tables.mapValues { LinkedHashMap(it.value) })
        txOwner = Thread.currentThread()
        try {
            block()
            save()
        } catch (e: Throwable) {
            tables = backup
            throw e
        } finally {
            txOwner = null
        }
    }

    @Synchronized
    fun put(obj: RealmObject) {
        checkInTransaction()
        val clazz = obj.javaClass
        val pk = generateSequence<Class<*>>(clazz) { it.superclass }.flatMap { it.declaredFields.asSequence() }
            .firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }
            ?: throw IllegalArgumentException("${clazz.simpleName} has no @PrimaryKey field.")
        pk.isAccessible = true
        tables.getOrPut(clazz.name) { LinkedHashMap() }[gson.toJson(pk.get(obj))] = gson.toJsonTree(obj).asJsonObject
    }

    /** Rows of [clazz] whose fields equal every condition, as (primary key, detached copy). */
    @Synchronized
    fun <E> find(clazz: Class<E>, conditions: List<Pair<String, JsonElement>>): List<Pair<String, E>> =
        tables[clazz.name].orEmpty().filter { (_, row) ->
            conditions.all { (name, value) -> (row.get(name) ?: JsonNull.INSTANCE) == value }
        }.map { (key, row) -> key to gson.fromJson(row, clazz) }

    @Synchronized
    fun delete(clazz: Class<*>, keys: List<String>) {
        checkInTransaction()
        tables[clazz.name]?.keys?.removeAll(keys.toSet())
    }

    private fun checkInTransaction() =
        check(txOwner == Thread.currentThread()) { "Cannot modify managed objects outside of a write transaction." }

    private fun save() {
        file.parentFile?.mkdirs()
        val tmp = File(file.path + ".tmp")
        tmp.writer(Charsets.UTF_8).use { gson.toJson(Saved(keyHash, tables), it) }
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
    }

    companion object {
        fun field(clazz: Class<*>, name: String): Field? =
            generateSequence<Class<*>>(clazz) { it.superclass }.mapNotNull { c -> c.declaredFields.firstOrNull { it.name == name } }.firstOrNull()
    }
}
