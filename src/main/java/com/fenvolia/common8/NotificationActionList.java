/*
 * A list of notification actions whose Object-typed lookup, removal and size methods are final and
 * forward to typed methods that call the plain ArrayList versions.
 */
package com.fenvolia.common8;

import java.util.ArrayList;

public final class NotificationActionList extends ArrayList<NotificationAction> {

    @Override
    public final boolean contains(Object obj) {
        // Any argument that is not a NotificationAction, null included, gives false without
        // searching the list.
        return obj instanceof NotificationAction ?  this.containsAction((NotificationAction)obj) : false;
    }

    public boolean containsAction(NotificationAction action)
    {
        return super.contains(action);
    }

    @Override
    public final int indexOf(Object obj) {
        // Uses the same check as contains: a null or foreign argument gives -1.
        return obj instanceof NotificationAction ? indexOfAction((NotificationAction)obj) : -1;

    }

    public int indexOfAction(NotificationAction action)
    {
        return super.indexOf(action);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        return obj instanceof NotificationAction ? lastIndexOfAction((NotificationAction)obj) : -1;

    }

    public int lastIndexOfAction(NotificationAction action)
    {
        return super.lastIndexOf(action);
    }

    @Override
    public final boolean remove(Object obj) {
        return obj instanceof NotificationAction ?  this.removeAction((NotificationAction)obj) : false;

    }

    public boolean removeAction(NotificationAction action)
    {
        return super.remove(action);
    }

    @Override
    public final int size() {
        return this.countActions();
    }

    public int countActions()
    {
        // Calls super.size so that it does not loop back through the overridden size.
        return super.size();
    }
}
