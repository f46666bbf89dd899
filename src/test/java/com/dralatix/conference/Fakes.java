/*
 * Builds dynamic proxies for any interface. Methods named in the answers map return the mapped
 * value or compute it; other methods return zero-like defaults. Interface-typed returns get
 * further fakes, so chains of calls never meet null.
 */
package com.dralatix.conference;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** Test helper: fakes of the app's interfaces for tests that run one class without an event. */
public final class Fakes {

    private Fakes() {
    }

    /**
     * Lets an answer depend on the call's arguments; as with any InvocationHandler, args is null
     * for methods without parameters.
     */
    public interface Answer { Object answer(Object[] args); }

    /** An interface whose methods give the named answers, and defaults (nested fakes) otherwise. */
    @SuppressWarnings("unchecked")
    public static <T> T fake(final Class<T> type, final Map<String, Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Object's methods are answered here: equals by identity, hashCode by the identity
                // hash, and toString by the interface name, so a proxy works in maps and in
                // messages.
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : type.getName();
                }
                // Answers are matched by method name alone, so overloads share one answer; a null
                // value counts as no answer.
                Object answer = answers.get(method.getName());
                if (answer instanceof Answer) return ((Answer) answer).answer(args);
                if (answer != null) return answer;
                Class<?> r = method.getReturnType();
                if (r == boolean.class) return false;
                if (r == int.class) return 0;
                if (r == long.class) return 0L;
                if (r == float.class) return 0f;
                if (r == double.class) return 0d;
                // A new nested fake is made on each call, so repeated calls return different
                // objects.
                if (r.isInterface()) return fake(r, new HashMap<String, Object>());
                return null;
            }
        });
    }
}
