// Stand-in for Realm Java's io.realm.RealmResults. Realm can't run on a JVM (it needs Android
// native libraries and its own bytecode transformer), so io.realm here is a small working store
// with only the members this project calls. A snapshot list of a query's matches.
package io.realm

class RealmResults<E : RealmObject> internal constructor(
    private val store: RealmStore,
    private val clazz: Class<E>,
    rows: List<Pair<String, E>>
) : ArrayList<E>(rows.map { it.second }) {
    private val keys = rows.map { it.first }

    /** Deletes the matched objects; must run inside a write transaction. */
    fun deleteAllFromRealm(): Boolean {
        store.delete(clazz, keys)
        clear()
        return keys.isNotEmpty()
    }
}
