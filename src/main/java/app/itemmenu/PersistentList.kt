/*
 * An ArrayList copied from existing that also carries a saved position delegate named from the
 * runtime class plus uniqueId.
 */
package app.itemmenu

import com.fenvolia.common.PrefObjectDelegate

open class PersistentList<T>(uniqueId: String = "", existing: Collection<T> = ArrayList()): ArrayList<T>(existing) {

    /**
     * For uniqueId "a" on PersistentList, the name becomes
     * "app.itemmenu.PersistentListasavedPosition".
     */
    private fun String.makeUniqueId() = this@PersistentList::class.java.getName() + this
    var savedPosition by PrefObjectDelegate(
        SavedPosition::class.java,
        SavedPosition(),
        cacheable = true,
        suffix = "",
        prefName = uniqueId.makeUniqueId() + "savedPosition"
    )

    /**
     * Both overrides just pass through to ArrayList.
     */
    override fun removeAt(index: Int): T {
        return this.removeAtBase(index)
    }

    override val size: Int get() {
        return this.sizeBase()
    }

    private fun sizeBase() = super.size
    private fun removeAtBase(index: Int) = super.removeAt(index)
}
