/*
 * Finds a static method by name and by the run-time types of its arguments, then calls it through
 * reflection. invokeStatic works out one type per argument. A TypedArgument gives its own type and
 * value, any other argument gives its class, and null gives a null type. findMethod then searches
 * the declared methods of the class and walks up its superclasses. primitiveWrappers lets a
 * wrapper argument match a primitive parameter. invokeStaticByName loads the class by name first
 * and discards any failure.
 */
package app.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MethodInvoker {

    /**
     * Maps each wrapper class and each primitive type to its primitive type. Two types count as
     * equivalent when they map to the same primitive; for example, Integer.class and int.class
     * both map to int.
     */
    private static final Map<Class<?>, Class<?>> primitiveWrappers = new HashMap<>();

    static {
        primitiveWrappers.put(Boolean.class, Boolean.TYPE);
        primitiveWrappers.put(Byte.class, Byte.TYPE);
        primitiveWrappers.put(Character.class, Character.TYPE);
        primitiveWrappers.put(Short.class, Short.TYPE);
        primitiveWrappers.put(Integer.class, Integer.TYPE);
        primitiveWrappers.put(Float.class, Float.TYPE);
        primitiveWrappers.put(Long.class, Long.TYPE);
        primitiveWrappers.put(Double.class, Double.TYPE);
        primitiveWrappers.put(Boolean.TYPE, Boolean.TYPE);
        primitiveWrappers.put(Byte.TYPE, Byte.TYPE);
        primitiveWrappers.put(Character.TYPE, Character.TYPE);
        primitiveWrappers.put(Short.TYPE, Short.TYPE);
        primitiveWrappers.put(Integer.TYPE, Integer.TYPE);
        primitiveWrappers.put(Float.TYPE, Float.TYPE);
        primitiveWrappers.put(Long.TYPE, Long.TYPE);
        primitiveWrappers.put(Double.TYPE, Double.TYPE);
    }

    /**
     * Calls a static method on a class using Reflection.
     */
    public static void invokeStatic(final Class clazz, String name, final Object... args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?>[] argTypes = null;

        // When args is null or empty, argTypes stays null, and findMethod then accepts only
        // methods with no parameters.
        if (args != null && args.length > 0) {
            argTypes = new Class<?>[args.length];

            for (int i = 0; i < args.length; i++) {
                Object o = args[i];

                if (o != null && o instanceof TypedArgument) {
                    argTypes[i] = ((TypedArgument) o).type;
                } else {
                    // A null argument gives a null type here, which findMethod matches with any
                    // parameter that is not primitive.
                    argTypes[i] = o == null?null:o.getClass();
                }
            }
        }

        // The method is chosen before TypedArguments are unwrapped, so overloads are resolved by
        // the declared type rather than by the value's class.
        Method m = findMethod(clazz, name, argTypes);

        Object[] methodArgs = null;

        if (args != null && args.length > 0) {
            methodArgs = new Object [args.length];

            for (int i = 0; i < args.length; i++) {
                Object o = args[i];

                if (o != null && o instanceof TypedArgument) {
                    methodArgs[i] = ((TypedArgument)o).value;
                } else {
                    methodArgs[i] = o;
                }
            }
        }

        // The null receiver only works for static methods. An exception thrown by the target
        // reaches the caller wrapped in InvocationTargetException.
        m.invoke(null, methodArgs);
    }

    /**
     * Returns the first match in getDeclaredMethods order, which is not specified. If two
     * overloads both accept the arguments, which one is picked is not fixed.
     */
    private static Method findMethod(Class c, String name, Class<?>... argTypes) throws NoSuchMethodException {
        Method[] methods = c.getDeclaredMethods();
        Method foundMethod = null;

        // A null name fails here with this message, before any equals call on a method name.
        Objects.requireNonNull(name, "Method name must not be null.");

        for (Method method : methods) {
            if (method.getName().equals(name)) {
                Class<?>[] params = method.getParameterTypes();
                boolean ok = false;

                if (params == null) {
                    ok = argTypes == null || argTypes.length == 0;
                } else if (argTypes == null) {
                    ok = params.length == 0;
                } else if (params.length == argTypes.length) {
                    ok = true;

                    for (int i = 0; i < params.length; i++) {
                        // Example: an int parameter with an Integer argument fails
                        // isAssignableFrom, but both map to int in primitiveWrappers, so the match
                        // continues. A null argument with an int parameter looks up a null key,
                        // finds nothing and is rejected. A long parameter with an Integer argument
                        // is also rejected, because long and int differ, even though invoke itself
                        // would widen the value.
                        if (argTypes[i] == null ? params[i].isPrimitive() : !params[i].isAssignableFrom(argTypes[i])) {
                            if (primitiveWrappers.containsKey(params[i]) && primitiveWrappers.get(params[i]).equals(primitiveWrappers.get(argTypes[i]))) {
                                continue;
                            }

                            ok = false;
                            break;
                        }
                    }
                }

                if (ok) {
                    foundMethod = method;
                    break;
                }
            }
        }

        // The search climbs one superclass per call. It stops with a message-less
        // NoSuchMethodException after Object, or right away for an interface, since both have a
        // null superclass.
        if (foundMethod == null) {
            // Do we have an superclass?
            if (c.getSuperclass() == null) {
                // Doesn't look like it.
                throw new NoSuchMethodException();
            } else {
                return findMethod(c.getSuperclass(), name, argTypes);
            }
        } else {
            // This makes private and package-private matches callable. Only the method that is
            // returned is changed.
            foundMethod.setAccessible(true);
        }

        return foundMethod;
    }

    /**
     * Calls a static method on a class by name using Reflection. This is an
     * convenience method for {@link #invokeStatic(Class, String, Object...)} and
     * catches any exception that may be thrown when calling
     * {@link #invokeStatic(Class, String, Object...)}.
     */
    public static void invokeStaticByName(String className, String methodName, Object... args) {
        // Catching Exception swallows a missing class, a missing method and any exception thrown
        // by the target, so callers cannot tell whether the call ran. Errors still propagate.
        try {
            invokeStatic(Class.forName(className), methodName, args);
        } catch (Exception e) {
            //this is only convenience method for failproof call
        }
    }
}
