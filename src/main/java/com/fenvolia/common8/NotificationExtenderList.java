/*
 * Lists notification extender factories with typed lookup and removal. The Object-typed ArrayList
 * overrides forward to those typed methods, and size forwards to count.
 */
package com.fenvolia.common8;

import java.util.ArrayList;

public final class NotificationExtenderList extends ArrayList<NotificationExtenderFactory> {

/**
 * These typed helpers go to ArrayList's own implementations through super, so the overrides below
 * do not recurse into themselves.
 */
public boolean containsExtender(NotificationExtenderFactory object) { return super.contains(object); }
public int count() { return super.size(); }
public int indexOfExtender(NotificationExtenderFactory object) { return super.indexOf(object); }
public int lastIndexOfExtender(NotificationExtenderFactory object) { return super.lastIndexOf(object); }
public boolean removeExtender(NotificationExtenderFactory object) { return super.remove(object); }

/**
 * Any argument that is not a NotificationExtenderFactory, null included, gives false here and -1
 * in the index lookups below, so a null element can't be found or removed through these methods.
 */
@Override
public final boolean contains(Object o) {
if (!(o instanceof NotificationExtenderFactory)) {
return false;
} else {
return containsExtender((NotificationExtenderFactory) o);
}
}

@Override
public final int indexOf(Object o) {
if (!(o instanceof NotificationExtenderFactory)) {
return -1;
} else {
return indexOfExtender((NotificationExtenderFactory) o);
}
}

@Override
public final int lastIndexOf(Object o) {
if (!(o instanceof NotificationExtenderFactory)) {
return -1;
} else {
return lastIndexOfExtender((NotificationExtenderFactory) o);
}
}

@Override
public final boolean remove(Object o) {
if (!(o instanceof NotificationExtenderFactory)) {
return false;
} else {
return removeExtender((NotificationExtenderFactory) o);
}
}

@Override
public final int size() { return count(); }
}
