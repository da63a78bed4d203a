/*
 * get returns a new Cache on every call through createCache; instance returns the provider held by
 * InstanceHolder.
 */
package app.provider;

import factory.InstanceFactory;

public final class SingletonProvider implements InstanceFactory {
    @Override
    public final Object get(){
        return createCache();
    }
    public static Cache createCache(){
        return new Cache();
    }
    public static SingletonProvider instance(){
        return InstanceHolder.INSTANCE;
    }
}
