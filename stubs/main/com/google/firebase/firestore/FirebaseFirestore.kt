// Stand-in for Cloud Firestore (com.google.firebase.firestore), which no registry serves: an
// in-memory document store with sub-collections, auto ids, set / update / delete, the queries this
// project runs (whereEqualTo, whereArrayContains, whereGreaterThan, orderBy, limit), transactions
// and snapshot listeners told after every write. Values are stored as Firestore returns them: whole
// numbers as Long, dates and server timestamps as Timestamp. Every call returns a completed Task.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import java.util.Date
import java.util.UUID

class FirebaseFirestoreException(message: String, val code: Code) : Exception(message) {
    enum class Code { NOT_FOUND, PERMISSION_DENIED }
}

class FieldValue private constructor() {
    companion object {
        private val serverTimestamp = FieldValue()

        @JvmStatic
        fun serverTimestamp(): FieldValue = serverTimestamp
    }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class DocumentSnapshot internal constructor(val reference: DocumentReference, val data: Map<String, Any>?) {
    val id: String get() = reference.id

    fun exists(): Boolean = data != null
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    val isEmpty: Boolean get() = documents.isEmpty()
}

class DocumentReference internal constructor(private val db: FirebaseFirestore, private val parentPath: String, val id: String) {
    fun collection(name: String): CollectionReference = CollectionReference(db, "$parentPath/$id/$name")

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(this, db.read(parentPath, id)))

    fun set(data: Map<String, Any?>): Task<Void> {
        db.write(parentPath, id) { normalize(data) as Map<String, Any?> }
        return Tasks.forResult(null)
    }

    fun update(data: Map<String, Any?>): Task<Void> {
        // Keys are stored as given, so a dotted key such as "a.b" becomes one top-level field,
        // unlike Firestore, where update reads it as a nested path.
        val updated = db.write(parentPath, id) { old -> old?.let { it + (normalize(data) as Map<String, Any?>) } }
        return if (updated) Tasks.forResult(null)
        else Tasks.forException(FirebaseFirestoreException("No document to update: $parentPath/$id", FirebaseFirestoreException.Code.NOT_FOUND))
    }

    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> =
        update((listOf(field, value) + moreFieldsAndValues).chunked(2).associate { (k, v) -> k as String to v })

    fun delete(): Task<Void> {
        db.write(parentPath, id) { null }
        return Tasks.forResult(null)
    }
}

/** Reads at once; writes wait until the function returns, and none is made when it throws. */
class Transaction internal constructor() {
    fun interface Function<TResult> {
        fun apply(transaction: Transaction): TResult
    }

    private val writes = mutableListOf<() -> Task<Void>>()

    fun get(documentRef: DocumentReference): DocumentSnapshot = documentRef.get().result

    fun update(documentRef: DocumentReference, field: String, value: Any?, vararg moreFieldsAndValues: Any?): Transaction =
        apply { writes += { documentRef.update(field, value, *moreFieldsAndValues) } }

    /**
     * Writes are applied one at a time, so earlier writes stay when a later one fails, unlike
     * Firestore, which commits all or none.
     */
    internal fun commit() = writes.forEach { write -> write().exception?.let { throw it } }
}

open class Query internal constructor(
    internal val db: FirebaseFirestore,
    internal val path: String,
    private val filters: List<(Map<String, Any?>) -> Boolean> = emptyList(),
    private val order: Pair<String, Direction>? = null,
    private val limit: Long? = null,
) {
    enum class Direction { ASCENDING, DESCENDING }

    private fun with(filter: (Map<String, Any?>) -> Boolean) = Query(db, path, filters + filter, order, limit)

    /**
     * Compares with ==, so a stored Long 1 does not match 1.0, unlike Firestore, where equal
     * numbers match whatever their type.
     */
    fun whereEqualTo(field: String, value: Any?): Query = normalize(value).let { v -> with { it[field] == v } }

    fun whereArrayContains(field: String, value: Any?): Query =
        normalize(value).let { v -> with { (it[field] as? List<*>)?.contains(v) == true } }

    fun whereGreaterThan(field: String, value: Any): Query =
        normalize(value).let { v -> with { (compareFieldValues(it[field], v) ?: 0) > 0 } }

    fun orderBy(field: String, direction: Direction = Direction.ASCENDING): Query = Query(db, path, filters, field to direction, limit)

    fun limit(count: Long): Query = Query(db, path, filters, order, count)

    fun get(): Task<QuerySnapshot> = Tasks.forResult(run())

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration {
        // Fires after every write anywhere in the database, unlike Firestore, which sends a
        // snapshot only when the query's results change.
        val registration = db.listen { listener.onEvent(run(), null) }
        listener.onEvent(run(), null)
        return registration
    }

    internal fun run(): QuerySnapshot {
        var docs = db.list(path).filter { (_, data) -> filters.all { it(data) } }
        order?.let { (field, direction) ->
            // Like Firestore, a document without the ordered field is left out.
            docs = docs.filter { it.second.containsKey(field) }
                .sortedWith { a, b -> compareFieldValues(a.second[field], b.second[field]) ?: 0 }
            if (direction == Direction.DESCENDING) docs = docs.reversed()
        }
        limit?.let { docs = docs.take(it.toInt()) }
        @Suppress("UNCHECKED_CAST")
        return QuerySnapshot(docs.map { (id, data) -> DocumentSnapshot(DocumentReference(db, path, id), data as Map<String, Any>) })
    }
}

class CollectionReference internal constructor(db: FirebaseFirestore, path: String) : Query(db, path) {
    fun document(id: String): DocumentReference = DocumentReference(db, path, id)

    fun document(): DocumentReference = document(UUID.randomUUID().toString().replace("-", "").take(20))

    fun add(data: Map<String, Any?>): Task<DocumentReference> {
        val ref = document()
        ref.set(data)
        return Tasks.forResult(ref)
    }
}

class FirebaseFirestore private constructor() {
    private val collections = HashMap<String, LinkedHashMap<String, Map<String, Any?>>>()
    private val listeners = LinkedHashSet<() -> Unit>()

    fun collection(path: String): CollectionReference = CollectionReference(this, path)

    /** Runs the whole transaction under the database lock, so no other write lands between its read and write. */
    fun <TResult> runTransaction(updateFunction: Transaction.Function<TResult>): Task<TResult> = try {
        val transaction = Transaction()
        Tasks.forResult(synchronized(this) { updateFunction.apply(transaction).also { transaction.commit() } })
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    /** Drops every document and listener, so each test starts from an empty database. */
    fun clearPersistence(): Task<Void> {
        // Wipes all stored data and listeners, whereas Firestore's clearPersistence clears only
        // the local cache and fails while the instance is in use.
        synchronized(this) { collections.clear(); listeners.clear() }
        return Tasks.forResult(null)
    }

    @Suppress("UNCHECKED_CAST")
    internal fun read(path: String, id: String): Map<String, Any>? =
        synchronized(this) { collections[path]?.get(id)?.let { copy(it) as Map<String, Any> } }

    internal fun list(path: String): List<Pair<String, Map<String, Any?>>> =
        synchronized(this) { collections[path]?.map { (id, data) -> id to copy(data) as Map<String, Any?> } ?: emptyList() }

    /** Replaces one document with what [change] makes of it (null deletes); false when nothing was there to change. */
    internal fun write(path: String, id: String, change: (Map<String, Any?>?) -> Map<String, Any?>?): Boolean {
        val changed = synchronized(this) {
            val docs = collections.getOrPut(path) { LinkedHashMap() }
            val old = docs[id]
            val new = change(old)
            if (new == null) docs.remove(id) else docs[id] = new
            old != null || new != null
        }
        synchronized(this) { listeners.toList() }.forEach { it() }
        return changed
    }

    internal fun listen(onChange: () -> Unit): ListenerRegistration {
        synchronized(this) { listeners += onChange }
        return ListenerRegistration { synchronized(this) { listeners -= onChange } }
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

/** Stores values as Firestore gives them back. */
internal fun normalize(value: Any?): Any? = when (value) {
    is Int -> value.toLong()
    is Short -> value.toLong()
    is Byte -> value.toLong()
    is Float -> value.toDouble()
    is Date -> Timestamp(value)
    is FieldValue -> Timestamp.now()
    is Map<*, *> -> value.entries.associateTo(LinkedHashMap()) { (k, v) -> k.toString() to normalize(v) }
    is Iterable<*> -> value.map { normalize(it) }
    is Array<*> -> value.map { normalize(it) }
    else -> value
}

private fun copy(value: Any?): Any? = when (value) {
    is Map<*, *> -> value.entries.associateTo(LinkedHashMap()) { (k, v) -> k.toString() to copy(v) }
    is List<*> -> value.map { copy(it) }
    else -> value
}

/** Orders two stored values of the same kind; values of different kinds do not compare (null). */
internal fun compareFieldValues(a: Any?, b: Any?): Int? = when {
    // Mixed kinds give null, which sorting treats as equal and whereGreaterThan as not greater,
    // unlike Firestore, which ranks kinds in a fixed order.
    a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
    a is Timestamp && b is Timestamp -> a.compareTo(b)
    a is String && b is String -> a.compareTo(b)
    a is Boolean && b is Boolean -> a.compareTo(b)
    else -> null
}
