package com.elretor.task;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A callback list: observers bind one of their public methods by name, invoke() calls every bound
 * method with the given arguments on the calling thread. The same delegate may stand under several
 * names in DelegateRegistry / CallbackRegistry.
 *
 * The method is looked up with the parameter types given at construction; when no method has
 * exactly those types (e.g. it takes int where Integer is declared), the public method of that
 * name with the same number of parameters is used. An observer whose method does not take the objects given (e.g. one
 * delegate carries the group's and the session's kick result packets) is skipped. An observer that throws does not
 * stop the rest.
 */
public class CommonDelegate {

    /** null means the parameter types are not fixed; the method is found by name. */
    private final Class<?>[] paramsType;

    private final LinkedList<Observer> observers = new LinkedList<Observer>();

    public CommonDelegate(Class<?>... paramsType) {
        this.paramsType = paramsType;
    }

    /**
     * Binds o.methodName; binding an object again keeps its first method.
     *
     * @return false when o has no such public method
     */
    public boolean register(Object o, String methodName) {
        if (o == null || methodName == null) {
            return false;
        }
        synchronized (this) {
            if (contains(o)) {
                return true;
            }
        }
        List<Method> methods = findMethods(o.getClass(), methodName);
        if (methods.isEmpty()) {
            return false;
        }
        synchronized (this) {
            if (!contains(o)) {
                observers.add(new Observer(o, methods));
            }
        }
        return true;
    }

    public boolean bind(Object o, String methodName) {
        return register(o, methodName);
    }

    public boolean add(Object o, String methodName) {
        return register(o, methodName);
    }

    public boolean addListener(Object o, String methodName) {
        return register(o, methodName);
    }

    public boolean Bind(Object o, String methodName) {
        return register(o, methodName);
    }

    public void UnBind(Object o) {
        unregister(o);
    }

    public boolean registerListener(Object o, String methodName) {
        return register(o, methodName);
    }

    public void unregisterListener(Object o) {
        unregister(o);
    }

    public boolean hasListener(Object o) {
        return contains(o);
    }

    public boolean subscribe(Object o, String methodName) {
        return register(o, methodName);
    }

    public void unsubscribe(Object o) {
        unregister(o);
    }

    public void unregister(Object o) {
        synchronized (this) {
            Iterator<Observer> it = observers.iterator();
            while (it.hasNext()) {
                if (it.next().target == o) {
                    it.remove();
                    break;
                }
            }
        }
    }

    public void unbind(Object o) {
        unregister(o);
    }

    public void remove(Object o) {
        unregister(o);
    }

    public void removeListener(Object o) {
        unregister(o);
    }

    public boolean contains(Object o) {
        synchronized (this) {
            for (Observer ob : observers) {
                if (ob.target == o) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isBound(Object o) {
        return contains(o);
    }

    public void clear() {
        synchronized (this) {
            observers.clear();
        }
    }

    public int size() {
        synchronized (this) {
            return observers.size();
        }
    }

    /** Calls every bound method with params. */
    public void invoke(Object... params) {
        if (params == null) {
            params = new Object[0];
        }
        List<Observer> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<Observer>(observers);
        }
        for (Observer ob : snapshot) {
            Method m = ob.methodFor(params);
            if (m == null) {
                continue;
            }
            try {
                m.invoke(ob.target, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void fire(Object... params) {
        invoke(params);
    }

    public void dispatch(Object... params) {
        invoke(params);
    }

    public void emit(Object... params) {
        invoke(params);
    }

    public void execute(Object... params) {
        invoke(params);
    }

    public void invokeAlt(Object... params) {
        invoke(params);
    }

    public void report(Object... params) {
        invoke(params);
    }

    public void reportToServer(Object... params) {
        invoke(params);
    }

    public void onCaptureStopped(Object... params) {
        invoke(params);
    }

    public void notifyResult(Object... params) {
        invoke(params);
    }

    public void startDownload(Object... params) {
        invoke(params);
    }

    public void onImageLoaded(Object... params) {
        invoke(params);
    }

    private List<Method> findMethods(Class<?> cls, String name) {
        List<Method> found = new ArrayList<Method>();
        if (paramsType != null) {
            try {
                Method exact = cls.getMethod(name, paramsType);
                exact.setAccessible(true);
                found.add(exact);
                return found;
            } catch (NoSuchMethodException e) {
                // fall through to the lookup by name
            } catch (SecurityException e) {
                // fall through to the lookup by name
            }
        }
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                if (paramsType != null && m.getParameterTypes().length == paramsType.length) {
                    found.add(0, m);
                } else {
                    found.add(m);
                }
            }
        }
        return found;
    }

    private static class Observer {
        final Object target;
        final List<Method> methods;

        Observer(Object target, List<Method> methods) {
            this.target = target;
            this.methods = methods;
        }

        Method methodFor(Object[] params) {
            for (Method m : methods) {
                if (m.getParameterTypes().length == params.length && takes(m.getParameterTypes(), params)) {
                    return m;
                }
            }
            return null;
        }

        static boolean takes(Class<?>[] types, Object[] params) {
            for (int i = 0; i < types.length; i++) {
                if (params[i] != null && !types[i].isPrimitive() && !types[i].isInstance(params[i])) {
                    return false;
                }
            }
            return true;
        }
    }
}
