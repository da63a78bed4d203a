package com.fenvolia.common8.activity

import android.view.Menu
import android.view.MenuItem

/**
 * One item of an [OptionsMenu]: what selecting it does, and how it is prepared (icon, enabled,
 * visible) each time the menu is shown. The item may be missing from the menu, so prepare gets
 * null then.
 */
class MenuOption(
    val menuItemResId: Int,
    private val onSelected: () -> Unit,
    private val onPrepare: (MenuItem?) -> Unit = {}
) {
    fun select(item: MenuItem) = onSelected()

    // Looked up on every prepare, so the callback sees this menu's item, or null.
    fun prepare(menu: Menu) = onPrepare(menu.findItem(menuItemResId))
}
