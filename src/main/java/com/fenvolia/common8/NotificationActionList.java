package com.fenvolia.common8;

import java.util.ArrayList;

/**
 * Overrides narrow the Object-based list methods to NotificationAction: any other type is never
 * found, never removed, and gets -1 from the index lookups.
 */
public final class NotificationActionList extends ArrayList<NotificationAction> {

    @Override
    public final boolean contains(Object obj) {
        return obj instanceof NotificationAction ?  this.containsAction((NotificationAction)obj) : false;
    }

    public boolean containsAction(NotificationAction obj)
    {
        return super.contains(obj);
    }

    @Override
    public final int indexOf(Object obj) {
        return obj instanceof NotificationAction ? indexOfAction((NotificationAction)obj) : -1;

    }

    public int indexOfAction(NotificationAction obj)
    {
        return super.indexOf(obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        return obj instanceof NotificationAction ? lastIndexOfAction((NotificationAction)obj) : -1;

    }

    public int lastIndexOfAction(NotificationAction obj)
    {
        return super.lastIndexOf(obj);
    }

    @Override
    public final boolean remove(Object obj) {
        return obj instanceof NotificationAction ?  this.removeAction((NotificationAction)obj) : false;

    }

    public boolean removeAction(NotificationAction obj)
    {
        return super.remove(obj);
    }

    /**
     * Goes through countActions, so a subclass overriding that changes what size reports.
     */
    @Override
    public final int size() {
        return this.countActions();
    }

    public int countActions()
    {
        return super.size();
    }
}
