/*
 * Writes values by passing them to an r_2 serializer and streaming the returned result through
 * TreeWriter, while every read goes to a delegate y_2. That delegate comes from f_2.m, called with
 * the stored factory and type token; it is fetched on first need and then cached in a volatile
 * field. The nested c_2 factory decides per requested type whether to build an m_2. With a token,
 * it needs an equal token or, when b is set, a matching c(); without a token, it needs the
 * hierarchy class to be assignable.
 */
package com.google.gson.internal.bind;

import com.google.gson.f_2;
import com.google.gson.i_2;
import com.google.gson.q_2;
import com.google.gson.r_2;
import com.google.gson.reflect.a_2;
import com.google.gson.y_2;
import com.google.gson.z_2;

import java.io.IOException;
import java.util.Objects;

import jsonstream.StreamReader;
import jsonstream.StreamWriter;
import jsontree.TreeWriter;

/** Writes values through a tree-style serializer; reading always goes to the delegate adapter. */
public final class m_2 extends l_2 {
    /**
     * Cached delegate, null until f() first runs; two threads may both fetch it, and the last
     * write wins.
     */
    private volatile y_2 g;
    private final r_2 a;

    final f_2 b;

    private static final class c_2 implements z_2 {
        private final Class c;

        private final boolean b;

        private final r_2 d;
        private final a_2 a;

        c_2(Object typeAdapter, a_2 typeToken, boolean matchRawType, Class hierarchyType) {
            // A non-r_2 adapter leaves d null and takes the else branch; a null adapter fails in
            // requireNonNull with NullPointerException before the message is built.
            this.d = typeAdapter instanceof r_2 ? (r_2) typeAdapter : null;
            r_2 serializer = this.d;
            if (serializer != null) {
                this.a = typeToken;
                this.b = matchRawType;
                this.c = hierarchyType;
            } else {
                Objects.requireNonNull(typeAdapter);
                throw new IllegalArgumentException(
                        "Type adapter " + typeAdapter.getClass().getName()
                                + " must implement JsonSerializer or JsonDeserializer"
                                );
            }

        }

        @Override
        public y_2 a(f_2 gson, a_2 type) {
            a_2 typeToken = this.a;
            // With a token, a match needs equal tokens or, when b is set, the token's d() being
            // the same object as the requested type's c(); with b false and unequal tokens the
            // result is null. Without a token, c must be assignable from the requested c(), so c
            // must be non-null on that path.
            return (typeToken != null ? !typeToken.equals(type) &&
                    (!this.b || this.a.d() != type.c())
                    : !this.c.isAssignableFrom(type.c()))
            ? null
            : new m_2(this.d, null, gson, type, this);
        }
    }

    /**
     * Empty q_2 passed as the third argument on every serializer call in d().
     */
    private final b_2 e = new b_2();
    private final a_2 c;

    private final z_2 d;

    private final boolean f;

    private final class b_2 implements q_2 {

    }

    /**
     * Passes serializeNulls as true, so a null value is written as null without reaching the
     * serializer.
     */
    public m_2(r_2 serializer, i_2 deserializer, f_2 gson,
            a_2 typeToken, z_2 factory) {
        this(serializer, deserializer, gson, typeToken, factory, true);
    }

    public m_2(r_2 serializer, i_2 deserializer,
            f_2 gson,
            a_2 typeToken,
            z_2 factory, boolean serializeNulls) {
        this.a = serializer;
        this.b = gson;
        this.c = typeToken;
        this.d = factory;
        this.f = serializeNulls;
    }

    private y_2 f() {
        y_2 delegate = this.g;
        if (delegate == null) {
            delegate = this.b.m(this.d, this.c);
            this.g = delegate;
        }
        return delegate;
    }

    public static z_2 g(a_2 typeToken,
            Object typeAdapter) {
        // True when the token's d() and c() are the same object; c_2 then also accepts requested
        // types whose c() is that object.
        boolean matchRawType = typeToken.d() == typeToken.c();
        return new c_2(typeAdapter, typeToken, matchRawType, null);
    }

    @Override
    public Object b(StreamReader in) throws IOException {
        return f().b(in);
    }

    @Override
    public void d(StreamWriter out, Object value) throws IOException {
        r_2 serializer = this.a;
        if (serializer == null) {
            f().d(out, value);
        } else if (this.f && value == null) {
            out.writeNull();
        } else {
            TreeWriter.write(serializer.a(value, this.c.d(), this.e), out);
        }
    }

    /**
     * Returns this when a serializer exists and the delegate otherwise; n_2.f walks this chain.
     */
    @Override
    public y_2 e() {
        if (this.a != null) {
            return this;
        }
        return f();
    }
}
