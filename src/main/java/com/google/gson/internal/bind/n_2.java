/*
 * Writes each value with the adapter for its runtime type when that type differs from the declared
 * one, while reads always go to the wrapped delegate. d() calls e() to pick the type and asks
 * f_2.k for an adapter. It keeps the declared delegate only when the new adapter is a k_2.c_2 and
 * the delegate, unwrapped by f(), is not.
 */
package com.google.gson.internal.bind;

import com.google.gson.f_2;
import com.google.gson.reflect.a_2;
import com.google.gson.y_2;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import jsonstream.StreamReader;
import jsonstream.StreamWriter;

/** Adapts values whose runtime type may differ from their declared type. */
final class n_2 extends y_2 {
    private final y_2 b;

    private final f_2 a;
    private final Type c;

    n_2(f_2 gson, y_2 delegate, Type declaredType) {
        this.a = gson;
        this.b = delegate;
        this.c = declaredType;
    }

    /**
     * Switches to the value's class only for non-null values whose declared type is a Class or
     * TypeVariable; declared Object.class with a String value gives String.class, while other Type
     * kinds stay as declared.
     */
    private static Type e(Type type, Object value) {
        return (value == null || !(type instanceof Class || (type instanceof TypeVariable))) ?
        type : value.getClass();
    }

    /**
     * Follows e() through l_2 wrappers until one returns itself or the adapter is not an l_2, then
     * tests the end of the chain.
     */
    private static boolean f(y_2 adapter) {
        while (adapter instanceof l_2) {
            y_2 next = ((l_2) adapter).e();
            if (next == adapter) {
                break;
            }
            adapter = next;
        }
        return adapter instanceof k_2.c_2;
    }

    @Override
    public Object b(StreamReader in) throws IOException {
        return this.b.b(in);
    }

    @Override
    public void d(StreamWriter out, Object value) throws IOException {
        y_2 delegate = this.b;
        Type type = e(this.c, value);
        // Identity check: a value whose class is exactly the declared Class yields the same
        // object, so no lookup happens.
        if (type != this.c) {
            y_2 adapter = this.a.k(a_2.b(type));
            if ((!(adapter instanceof k_2.c_2)) || f(this.b)) {
                delegate = adapter;
            }
        }
        delegate.d(out, value);
    }
}
