// Stand-in for Realm Java's io.realm.RealmQuery. Realm can't run on a JVM (it needs Android native
// libraries and its own bytecode transformer), so io.realm here is a small working store with only
// the members this project calls. Conditions are ANDed equality tests on stored fields.
package io.realm

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive

class RealmQuery<E : RealmObject> internal constructor(private val store: RealmStore, private val clazz: Class<E>) {
    private val conditions = ArrayList<Pair<String, JsonElement>>()

    fun equalTo(fieldName: String, value: String?): RealmQuery<E> = add(fieldName, value?.let { JsonPrimitive(it) })

    fun equalTo(fieldName: String, value: Boolean?): RealmQuery<E> = add(fieldName, value?.let { JsonPrimitive(it) })

    fun findAll(): RealmResults<E> = RealmResults(store, clazz, store.find(clazz, conditions))

    fun findFirst(): E? = findAll().firstOrNull()

    private fun add(fieldName: String, value: JsonElement?): RealmQuery<E> = apply {
        require(RealmStore.field(clazz, fieldName) != null) { "Invalid field name: '$fieldName' in ${clazz.simpleName}" }
        conditions.add(fieldName to (value ?: JsonNull.INSTANCE))
    }
}
