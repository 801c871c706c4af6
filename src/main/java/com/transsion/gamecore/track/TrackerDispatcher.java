/*
 * Fans calls on an interface out to every registered observer that implements it. register walks
 * the observer's class chain and files the observer under each interface whose declared methods
 * all return void. getObserver returns a dynamic proxy that, on each call, snapshots the observers
 * for that interface and invokes the same method on each. Observer sets are guarded by a
 * read/write lock; the per-class interface cache uses the instance monitor.
 */
package com.transsion.gamecore.track;

import androidx.collection.ArraySet;
import androidx.collection.SimpleArrayMap;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

final class TrackerDispatcher {

    /**
     * Maps each interface to the set of observers implementing it; a set may stay empty after
     * unregister.
     */
    private final SimpleArrayMap<Class<?>, ArraySet<Object>> observers;
    private final ReentrantReadWriteLock rwLock;
    private final ReentrantReadWriteLock.WriteLock writeLock;
    private final ReentrantReadWriteLock.ReadLock readLock;

    /**
     * Caches the qualifying interfaces per concrete class; only non-empty lists are stored.
     */
    private final SimpleArrayMap<Class<?>, List<Class<?>>> classCache;

    TrackerDispatcher() {
        this.observers = new SimpleArrayMap<>(4);
        this.rwLock = new ReentrantReadWriteLock();
        this.writeLock = this.rwLock.writeLock();
        this.readLock = this.rwLock.readLock();
        this.classCache = new SimpleArrayMap<>();
    }

    /**
     * Copies the set under the read lock so the proxy can invoke observers without holding the
     * lock. Returns null when the interface has no entry or an empty set.
     */
    static Set getObservers(TrackerDispatcher dispatcher, Class clz) {
        dispatcher.readLock.lock();
        ArraySet set = dispatcher.observers.get(clz);
        int size = set == null ? 0 : set.size();
        Set s = null;
        if (size > 0) {
            s = new ArraySet(set);
        }
        dispatcher.readLock.unlock();
        return s;
    }

    /**
     * Returns a proxy of the given interface that forwards each call to all registered observers.
     */
    @SuppressWarnings("unchecked")
    <T> T getObserver(Class<T> clz) {
        if (!clz.isInterface()) {
            throw new IllegalArgumentException("only support interface clz");
        }
        // Each call looks up observers afresh, so observers registered after the proxy was made
        // still receive calls. invoke always returns null, which is why only void-only interfaces
        // are registered.
        return (T) Proxy.newProxyInstance(clz.getClassLoader(), new Class[]{clz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Set set = getObservers(TrackerDispatcher.this, clz);
                if (set != null) {
                    for (Object observer : set) {
                        method.invoke(observer, args);
                    }
                }
                return null;
            }
        });
    }

    void register(Object observer) {
        Class<?> clz = observer.getClass();

        List<Class<?>> interfaces;
        // Holds the monitor so two threads registering the same class do not both fill the cache
        // at once.
        synchronized (this) {
            interfaces = this.classCache.get(clz);
            if (interfaces == null) {
                interfaces = new ArrayList<>();
                Class<?> t = clz;
                // Walks superclasses too, so interfaces declared on a parent class are found;
                // Object is skipped.
                while (t != null && t != Object.class) {
                    collectInterfaces(interfaces, t, false);
                    t = t.getSuperclass();
                }
                if (interfaces.size() > 0) {
                    this.classCache.put(clz, interfaces);
                }
            }
        }
        if (interfaces.isEmpty()) {
            return;
        }

        this.writeLock.lock();
        for (Class<?> inter : interfaces) {
            int index = this.observers.indexOfKey(inter);
            ArraySet<Object> set;
            if (index < 0) {
                set = new ArraySet<>(1);
                this.observers.put(inter, set);
            } else {
                set = this.observers.valueAt(index);
            }
            // Re-registering the same observer, or reaching one interface twice, leaves a single
            // entry in the set.
            set.add(observer);
        }

        this.writeLock.unlock();

    }

    /**
     * Recurses into super-interfaces; a parent qualifies on its own declared methods even when the
     * child does not.
     */
    private void collectInterfaces(List<Class<?>> total, Class<?> clz, boolean throwException) {
        if (clz.isInterface() && hasOnlyVoidMethods(clz, throwException)) {
            total.add(clz);
        }
        Class<?>[] interfaces = clz.getInterfaces();
        if (interfaces != null && interfaces.length != 0) {
            for (Class<?> inter : interfaces) {
                collectInterfaces(total, inter, throwException);
            }
        }
    }

    /**
     * An interface with no declared methods yields false, so marker interfaces are never
     * registered themselves. With throwException false, as in register, a non-void method just
     * stops the scan.
     */
    private boolean hasOnlyVoidMethods(Class<?> clzInterface, boolean throwException) {
        Method[] declaredMethods = clzInterface.getDeclaredMethods();
        boolean onlyVoid = false;
        if (declaredMethods != null && declaredMethods.length != 0) {
            onlyVoid = true;
            for (Method method : declaredMethods) {
                Class<?> methodType = method.getReturnType();
                if (methodType != void.class) {
                    onlyVoid = false;
                    if (throwException) {
                        throw new UnsupportedOperationException("class<"
                                + clzInterface.getName()
                                + "> method "
                                + method
                                + " return type is "
                                + methodType
                                + ". but only support void return type");
                    }
                    break;
                }
            }
        }
        return onlyVoid;
    }

    /**
     * Removes the observer from every interface set; the sets themselves stay in the map.
     */
    void unregister(Object observer) {
        if (observer == null) return;
        this.writeLock.lock();
        int size = this.observers.size();
        for (int i = 0; i < size; i++) {
            ArraySet<Object> set = this.observers.valueAt(i);
            set.remove(observer);
        }
        this.writeLock.unlock();
    }
}
