/*
 * Static targets for the invoker tests; each appends a line to the shared calls list, which keeps
 * growing until a test clears it.
 */
package app.reflect;

import java.util.ArrayList;
import java.util.List;

/** Static methods for MethodInvokerTest to call; each records its call. */
class Fixture extends FixtureBase {
    static final List<String> calls = new ArrayList<>();

    /**
     * A boxed 2 and 3L have to match these primitive parameters, and they record "add 5".
     */
    static void add(int a, long b) {
        calls.add("add " + (a + b));
    }

    static void pick(Object value) {
        calls.add("pick Object " + value);
    }

    static void pick(String value) {
        calls.add("pick String " + value);
    }

    private static void secret() {
        calls.add("secret");
    }
}

class FixtureBase {
    static void inherited(String text) {
        Fixture.calls.add("inherited " + text);
    }
}
