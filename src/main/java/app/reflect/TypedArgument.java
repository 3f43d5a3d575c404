package app.reflect;

/**
 * An argument for {@link MethodInvoker} whose parameter type is given rather than taken from the
 * value's class, e.g. to pass null or to match a parameter declared as a supertype or interface.
 */
public class TypedArgument {
    /**
     * Matched against the method's declared parameter in place of the value's class, so value may
     * be null.
     */
    public final Class<?> type;
    public final Object value;

    /**
     * A null value needs this form, since no class can be taken from it.
     */
    public TypedArgument(Class<?> type, Object value) {
        this.type = type;
        this.value = value;
    }
}
