// Stand-in for Realm Java's io.realm.RealmObject. Realm can't run on a JVM (it needs Android
// native libraries and its own bytecode transformer), so io.realm here is a small working store
// with only the members this project calls. Subclasses are stored as Gson JSON by Realm.
package io.realm

abstract class RealmObject
