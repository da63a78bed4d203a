/*
 * Lists notification messages with typed lookup and removal. The Object-typed ArrayList overrides
 * forward to those typed methods, and size forwards to count.
 */
package com.fenvolia.common8;

import java.util.ArrayList;

public final class NotificationInfoMessageList extends ArrayList<NotificationInfoMessage> {

public boolean containsMessage(NotificationInfoMessage object) { return super.contains(object); }
public int count() { return super.size(); }
public int indexOfMessage(NotificationInfoMessage object) { return super.indexOf(object); }
public int lastIndexOfMessage(NotificationInfoMessage object) { return super.lastIndexOf(object); }
public boolean removeMessage(NotificationInfoMessage object) { return super.remove(object); }

/**
 * Anything that is not a NotificationInfoMessage, null included, yields false here and -1 from the
 * index lookups, so a stored null cannot be located or removed through these methods.
 */
@Override
public final boolean contains(Object o) {
if (!(o instanceof NotificationInfoMessage)) {
return false;
} else {
return containsMessage((NotificationInfoMessage) o);
}
}

@Override
public final int indexOf(Object o) {
if (!(o instanceof NotificationInfoMessage)) {
return -1;
} else {
return indexOfMessage((NotificationInfoMessage) o);
}
}

@Override
public final int lastIndexOf(Object o) {
if (!(o instanceof NotificationInfoMessage)) {
return -1;
} else {
return lastIndexOfMessage((NotificationInfoMessage) o);
}
}

@Override
public final boolean remove(Object o) {
if (!(o instanceof NotificationInfoMessage)) {
return false;
} else {
return removeMessage((NotificationInfoMessage) o);
}
}

@Override
public final int size() { return count(); }
}
