/*
 * Typed list of item actions, built empty or from a collection.
 */
package app.itemmenu

class ItemActionList<TItem> : PersistentList<ItemAction<TItem>>{
    constructor() : super()
    constructor(actions: Collection<ItemAction<TItem>>) : super("", actions)
}
