package g5;

/**
 * A list item with an id, a title and the view that shows it.
 */
public interface ItemInfo {
    ItemBinder binder();

    /**
     * Object, so each kind of item may use its own id type.
     */
    Object getId();

    String getTitle();
}
