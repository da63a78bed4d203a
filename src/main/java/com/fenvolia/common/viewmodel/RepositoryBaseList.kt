package com.fenvolia.common.viewmodel

import com.fenvolia.common.OneTimeFlag
import com.fenvolia.common.addDisposable
import app.itemmenu.DataResult
import datasource.DataSource
import app.itemmenu.PersistentList
import datasource.RefreshableDataSource
import q6.c_2
import x5.a_2
import x5.o_2

abstract class RepositoryBaseList<TDataSourceCache : DataSource<TItem, TItems>, TDataSourceRefresher : DataSource<TItem, TItems>, TItem, TItems : PersistentList<TItem>> :
    RepositoryBase() {

    private val statusSubject = c_2.I<DataResult<TItems>>()

    val refreshFirstTime: Boolean by OneTimeFlag(
        "repository ${this::class.java.name}",
        "refreshFirstTime"
    )

    /**
     * Only the cache is read when this is null; the refresher is skipped entirely.
     */
    abstract val dataSourceCache: TDataSourceCache
    abstract val dataSourceRefresher: TDataSourceRefresher?

    val hasRefresher get() = dataSourceRefresher != null

    // Reads from the refresher when asked to or when the first-time flag is set, otherwise from the cache
    fun get(refresh: Boolean = false): o_2<TItems> {
        val refresher = dataSourceRefresher
        val shouldRefresh = refresh || refreshFirstTime
        // A refresher result is passed to replace, which defaults to updateRefresher = false, so
        // it is written back only to the cache.
        return if (refresher != null && shouldRefresh) {
            refresher.get().g {
                replace(it)
            }
        } else {
            dataSourceCache.get()
        }
    }

    val status: c_2<DataResult<TItems>>
        get() = statusSubject

    fun refreshItems(refresh: Boolean = false) {
        if (!hasRefresher && !refresh) return

        replaceFromRefresher(dataSourceRefresher)
    }

    protected fun updateDataSources(
        items: Collection<TItem>,
        updateRefresher: Boolean,
        block: (DataSource<TItem, TItems>, Collection<TItem>) -> a_2
    ) {
        // Order matters: the refresher is updated first, the cache only after that completes, and
        // loadItems runs last so the status reflects the cache. Errors thrown while building the
        // chain go to the status stream instead of the caller.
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

    private fun replaceFromRefresher(refresher: RefreshableDataSource<TItem, TItems>?) {
        subscribeSingle(refresher?.get()) {
            replace(it, false)
        }
    }

    fun insert(items: Collection<TItem>, updateRefresher: Boolean = false) {
        updateDataSources(items, updateRefresher) { cache, items -> cache.addAll(items) }
    }

    fun replace(items: Collection<TItem>, updateRefresher: Boolean = false) {
        updateDataSources(items, updateRefresher) { cache, items -> cache.replaceAll(items) }
    }

    fun update(item: TItem, updateRefresher: Boolean = false) {
        updateDataSources(listOf(item), updateRefresher) { cache, items -> cache.updateAll(items) }
    }

    fun delete(item: TItem, updateRefresher: Boolean = false) {
        // The given collection is ignored; only this single item is removed.
        updateDataSources(listOf(item), updateRefresher) { cache, _ -> cache.remove(item) }
    }

    protected fun runOnRefresher(
        updateRefresher: Boolean,
        block: (DataSource<TItem, TItems>) -> a_2?
    ): a_2 {
        // Whenever the refresher is skipped, absent or gives null, a_2.c() is returned so the
        // caller still gets a non-null value to chain the cache step onto.
        return if (!updateRefresher) {
            a_2.c()
        } else {
            dataSourceRefresher?.let(block) ?: a_2.c()
        }
    }

    /**
     * On error the observer is not called; the failure is emitted as an ErrorResult on the status
     * stream.
     */
    protected fun subscribeCompletable(completable: a_2?, observer: () -> Unit): a6.a_2 {
        return disposables.addDisposable(
            completable?.e(
                { observer() },
                { emitErrorStatus(statusSubject, it) }
            )
        )
    }

    protected fun <T : Any> subscribeSingle(single: o_2<T>?, observer: (T) -> Unit): a6.a_2 {
        return disposables.addDisposable(single?.s({ observer(it) }, { emitErrorStatus(statusSubject, it) }))
    }

    fun onError(throwable: Throwable) {
        emitErrorStatus(statusSubject, throwable)
    }

    private fun emitErrorStatus(subject: c_2<DataResult<TItems>>, throwable: Throwable) {
        subject.onNext(DataResult.ErrorResult(throwable))
    }

    private fun emitSuccessStatus(subject: c_2<DataResult<TItems>>, items: TItems) {
        subject.onNext(DataResult.SuccessResult(items))
    }

    /**
     * Every SuccessResult on the status stream comes from here, always built from the cache.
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
