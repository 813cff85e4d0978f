/*
 * Resolves a dotted binding path on a model into a chain of public no-argument getters plus one
 * setter, once, when the binding is built, and then reads or writes the bound member by
 * reflection. The constructor fills getters and setter and hands itself to the component with the
 * member's class and generic type. getModelValue walks every getter, while setModelValue walks all
 * but the last and calls the setter on the object it reaches.
 */
package org.selrovel.fx.bind;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.selrovel.fx.FxComponent;

/**
 * Binds a component to the model member that its binding path names: "address.city" reads
 * getAddress().getCity() (isCity for a boolean) and writes with setCity on the address.
 */
public class FxComponentBinding {

    private final Object model;
    /**
     * One getter per path member, in path order; the last reads the bound member itself.
     */
    private final List<Method> getters = new ArrayList<>();
    private final Method setter;

    /** Becomes the component's binding and sets its type; refuses a path it cannot bind. */
    public FxComponentBinding(FxComponent component, Object model) {
        this.model = model;
        String path = component.getBindingPath();
        if (!component.isBindable() || path == null) {
            throw refusal(component);
        }
        // owner ends as the class the last getter was looked up on, which is where the setter is
        // sought; "customer.postcode" ends with owner Customer.
        Class<?> owner = null;
        Class<?> type = model.getClass();
        String name = null;
        for (String member : path.split("\\.")) {
            name = Character.toUpperCase(member.charAt(0)) + member.substring(1);
            Method getter = method(type, "get" + name);
            getter = getter != null ? getter : method(type, "is" + name);
            if (getter == null) {
                throw refusal(component);
            }
            getters.add(getter);
            owner = type;
            type = getter.getReturnType();
        }
        // getMethod matches parameter types exactly, so the setter must take the getter's return
        // type, as setNewsletter(boolean) for isNewsletter.
        setter = method(owner, "set" + name, type);
        if (setter == null) {
            throw refusal(component);
        }
        component.setType(type);
        component.setGenericType(getters.get(getters.size() - 1).getGenericReturnType());
        component.setBinding(this);
    }

    /** Reads the member; null where an object on the path is null. */
    public Object getModelValue() {
        Object value = model;
        for (Method getter : getters) {
            // Once a step yields null, the remaining getters are skipped rather than invoked on
            // null.
            value = value == null ? null : invoke(getter, value);
        }
        return value;
    }

    public void setModelValue(Object value) {
        Object owner = model;
        // For a one-member path this sublist is empty and the setter runs on the model itself.
        for (Method getter : getters.subList(0, getters.size() - 1)) {
            owner = invoke(getter, owner);
        }
        invoke(setter, owner, value);
    }

    private static Method method(Class<?> type, String name, Class<?>... parameterTypes) {
        try {
            return type.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static IllegalArgumentException refusal(FxComponent component) {
        return new IllegalArgumentException("Cannot bind " + component.toGenericString()
                + ", binding path " + component.getBindingPath());
    }
}
