package items;

/**
 * One entry of a list shown through ItemControl views; the control that shows it is kept with it.
 */
public abstract class ListItem<TArrayList, TItem, TControl> {
    /**
     * transient keeps the view out of serialization; Gson and Java serialization both skip such
     * fields.
     */
    private transient TControl control;

    /**
     * Identifies the item in its list; null unless a subclass gives a key.
     */
    public Object getKey() {
        return null;
    }

    public Object getId() {
        return getKey();
    }

    public TControl getControl() {
        return control;
    }

    public void setControl(TControl control) {
        this.control = control;
    }
}
