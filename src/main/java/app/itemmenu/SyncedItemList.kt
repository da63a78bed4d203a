package app.itemmenu

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Holds a [PersistentList] and applies every change to it in place.
 *
 * Each mutating method changes the current items and returns a completed [Completable].
 * [removeAll] leaves the list unchanged.
 */
class SyncedItemList<TItem, TItems : PersistentList<TItem>>(newItems: TItems) : ItemStore<TItem, TItems> {

    /**
     * The list given to the constructor is the one every change mutates; no copy is made.
     */
    val items by lazy { newItems }


    /**
     * Runs the change at once on the held list, so the result is always already complete.
     */
    private fun applyChange(change: (TItems) -> Unit): Completable {
        change(items)
        return Completable.complete()
    }

    /**
     * Each element goes through addUnique, so elements already in the list, or repeated in the
     * argument, are added only once.
     */
    override fun addAll(items: Collection<TItem>): Completable = applyChange {
        items.forEach { addUnique(it) }
    }

    override fun removeAll(items: Collection<TItem>): Completable = Completable.complete()

    override fun remove(item: TItem): Completable = applyChange { list ->
        list.remove(item)
    }

    /**
     * Clears before adding, so afterwards the list holds exactly the given items, duplicates
     * included.
     */
    override fun replaceAll(items: Collection<TItem>): Completable = applyChange { list ->
        list.clear()
        list.addAll(items)
    }

    /**
     * The contains check is a linear scan, so adding many items costs quadratic time.
     */
    fun addUnique(item: TItem): Completable = applyChange {
        if (!it.contains(item)) it.add(item)
    }
    override fun get(): Single<TItems> = Single.just(items)
}
