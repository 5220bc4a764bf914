// Stand-in for Realm Java's io.realm.RealmList. Realm can't run on a JVM (it needs Android native
// libraries and its own bytecode transformer), so io.realm here is a small working store with only
// the members this project calls. A plain list field of a RealmObject, stored with it.
package io.realm

open class RealmList<E> : ArrayList<E>()
