/*
 * Keeps a list in a cache store and an optional refresher store, and reports results and errors
 * through a publish subject. Subclasses supply the stores and the empty list. Each write goes to
 * the refresher first when asked and present, then to the cache, then reloads the cache and emits
 * it as a success. Failures in steps this class subscribes are emitted as error results rather
 * than thrown.
 */
package com.fenvolia.common.viewmodel

import com.fenvolia.common.OneTimeFlag
import com.fenvolia.common.addIfPresent
import app.itemmenu.DataResult
import app.itemmenu.ItemStore
import app.itemmenu.PersistentList
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

abstract class RepositoryBaseList<TDataSourceCache : ItemStore<TItem, TItems>, TDataSourceRefresher : ItemStore<TItem, TItems>, TItem, TItems : PersistentList<TItem>> :
    RepositoryBase() {

    /**
     * A PublishSubject replays nothing, so observers see only results emitted after they
     * subscribe; status exposes this same instance.
     */
    private val statusSubject = PublishSubject.create<DataResult<TItems>>()

    /**
     * Delegated to OneTimeFlag, keyed by the concrete class name; when true, get() reads the
     * refresher even without refresh.
     */
    val refreshFirstTime: Boolean by OneTimeFlag(
        "repository ${this::class.java.name}",
        "refreshFirstTime"
    )

    abstract val dataSourceCache: TDataSourceCache
    abstract val dataSourceRefresher: TDataSourceRefresher?

    val hasRefresher get() = dataSourceRefresher != null

    // Reads from the refresher when asked to or when the first-time flag is set, otherwise from the cache
    fun get(refresh: Boolean = false): Single<TItems> {
        val refresher = dataSourceRefresher
        val shouldRefresh = refresh || refreshFirstTime
        return if (refresher != null && shouldRefresh) {
            // The fetched items go through replace(it), which writes only the cache, then reloads
            // it and emits a success; the returned Single still yields the refresher's items.
            refresher.get().doOnSuccess {
                replace(it)
            }
        } else {
            dataSourceCache.get()
        }
    }

    val status: PublishSubject<DataResult<TItems>>
        get() = statusSubject

    fun refreshItems(refresh: Boolean = false) {
        // Continues when a refresher exists or refresh is forced.
        if (!hasRefresher && !refresh) return

        replaceFromRefresher(dataSourceRefresher)
    }

    protected fun updateDataSources(
        items: Collection<TItem>,
        updateRefresher: Boolean,
        block: (ItemStore<TItem, TItems>, Collection<TItem>) -> Completable
    ) {
        // Each step starts only after the previous one completes, so a refresher failure leaves
        // the cache untouched and emits an error result. For example, insert(items, true) runs
        // refresher.addAll, then cache.addAll, then loadItems.
        try {
            subscribeCompletable(
                runOnRefresher(updateRefresher) {
                    block(it, items)
                }
            ) {
                subscribeCompletable(block(dataSourceCache, items)) {
                    loadItems()
                }
            }
        } catch (e: Throwable) {
            onError(e)
        }
    }

    protected abstract fun createItems(): TItems

    /**
     * Replaces only the cache with the refresher's items; a null refresher gives a null Single
     * here.
     */
    private fun replaceFromRefresher(refresher: ItemStore<TItem, TItems>?) {
        subscribeSingle(refresher?.get()) {
            replace(it, false)
        }
    }

    fun insert(items: Collection<TItem>, updateRefresher: Boolean = false) {
        updateDataSources(items, updateRefresher) { store, items -> store.addAll(items) }
    }

    fun replace(items: Collection<TItem>, updateRefresher: Boolean = false) {
        updateDataSources(items, updateRefresher) { store, items -> store.replaceAll(items) }
    }

    fun update(item: TItem, updateRefresher: Boolean = false) {
        updateDataSources(listOf(item), updateRefresher) { store, items -> store.addAll(items) }
    }

    fun delete(item: TItem, updateRefresher: Boolean = false) {
        // The collection argument is ignored, and remove is called with the item itself.
        updateDataSources(listOf(item), updateRefresher) { store, _ -> store.remove(item) }
    }

    protected fun runOnRefresher(
        updateRefresher: Boolean,
        block: (ItemStore<TItem, TItems>) -> Completable?
    ): Completable {
        // Whenever the refresher is skipped, absent or gives null, Completable.complete() is returned
        // so the caller still gets a non-null value to chain the cache step onto.
        return if (!updateRefresher) {
            Completable.complete()
        } else {
            dataSourceRefresher?.let(block) ?: Completable.complete()
        }
    }

    /**
     * A null completable subscribes nothing; errors become ErrorResult on status instead of
     * reaching the caller.
     */
    protected fun subscribeCompletable(completable: Completable?, observer: () -> Unit): CompositeDisposable {
        return disposables.addIfPresent(
            completable?.subscribe(
                { observer() },
                { emitErrorStatus(statusSubject, it) }
            )
        )
    }

    protected fun <T : Any> subscribeSingle(single: Single<T>?, observer: (T) -> Unit): CompositeDisposable {
        return disposables.addIfPresent(single?.subscribe({ observer(it) }, { emitErrorStatus(statusSubject, it) }))
    }

    fun onError(throwable: Throwable) {
        emitErrorStatus(statusSubject, throwable)
    }

    private fun emitErrorStatus(subject: PublishSubject<DataResult<TItems>>, throwable: Throwable) {
        subject.onNext(DataResult.ErrorResult(throwable))
    }

    private fun emitSuccessStatus(subject: PublishSubject<DataResult<TItems>>, items: TItems) {
        subject.onNext(DataResult.SuccessResult(items))
    }

    /**
     * Reads the cache once and emits its contents as a SuccessResult; success results are produced
     * only here.
     */
    fun loadItems() =
        subscribeSingle(
            dataSourceCache.get()
        ) {
            emitSuccessStatus(
                statusSubject,
                it
            )
        }
}
