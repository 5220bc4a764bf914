// Stand-in for Realm Java's io.realm.annotations.PrimaryKey. Realm can't run on a JVM (it needs
// Android native libraries and its own bytecode transformer), so io.realm here is a small working
// store with only the members this project calls. Marks the field that keys a stored object.
package io.realm.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class PrimaryKey
