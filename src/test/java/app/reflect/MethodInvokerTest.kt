/*
 * Checks that MethodInvoker.invokeStatic finds a static method by name and argument types,
 * including primitive, explicitly typed, private and inherited ones, and throws
 * NoSuchMethodException when nothing matches, while invokeStaticByName ignores a missing class or
 * method.
 */
package app.reflect

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test

class MethodInvokerTest {
    /**
     * Fixture.calls is static, so it is emptied before each test to keep earlier calls out of the
     * assertions.
     */
    @Before
    fun clear() = Fixture.calls.clear()

    @Test
    fun invokeStaticFindsBoxedTypedPrivateAndInheritedMethods() {
        MethodInvoker.invokeStatic(Fixture::class.java, "add", 2, 3L)
        // The assertion expects the Object overload, so the given type picks the overload, not the
        // String class of "x".
        MethodInvoker.invokeStatic(Fixture::class.java, "pick", TypedArgument(Any::class.java, "x"))
        MethodInvoker.invokeStatic(Fixture::class.java, "secret")
        MethodInvoker.invokeStatic(Fixture::class.java, "inherited", "z")
        assertEquals(listOf("add 5", "pick Object x", "secret", "inherited z"), Fixture.calls)
    }

    @Test
    fun aMissingMethodThrowsAndTheByNameFormSwallowsIt() {
        assertThrows(NoSuchMethodException::class.java) { MethodInvoker.invokeStatic(Fixture::class.java, "add", "2", 3L) }
        assertThrows(NoSuchMethodException::class.java) { MethodInvoker.invokeStatic(Fixture::class.java, "missing") }
        MethodInvoker.invokeStaticByName("app.reflect.Missing", "add", 2, 3L)
        MethodInvoker.invokeStaticByName("app.reflect.Fixture", "missing")
        MethodInvoker.invokeStaticByName("app.reflect.Fixture", "add", 1, 1L)
        assertEquals(listOf("add 2"), Fixture.calls)
    }
}
