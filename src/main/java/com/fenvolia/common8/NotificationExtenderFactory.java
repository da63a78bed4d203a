/*
 * Base for factories that produce a NotificationHandler for a NotificationInfo.
 */
package com.fenvolia.common8;

public abstract class NotificationExtenderFactory {
    private final String className;

    public NotificationExtenderFactory() {
        // getClass gives the runtime subclass, so className holds the concrete factory's name.
        className = this.getClass().getName();
    }

    public abstract NotificationHandler<?> getExtender(NotificationInfo notificationInfo);
}
