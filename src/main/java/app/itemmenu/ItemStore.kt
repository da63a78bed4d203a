package app.itemmenu

import io.reactivex.Completable
import io.reactivex.Single

/**
 * A list of items that can be read and changed; each change completes when it is applied.
 */
interface ItemStore<TItem, TItems> {
    /**
     * Each Completable completes only once the change is applied.
     */
    fun addAll(items: Collection<TItem>): Completable
    fun removeAll(items: Collection<TItem>): Completable
    fun remove(item: TItem): Completable
    fun replaceAll(items: Collection<TItem>): Completable
    /**
     * TItems is the whole list as get emits it; TItem is one entry.
     */
    fun get(): Single<TItems>
}
