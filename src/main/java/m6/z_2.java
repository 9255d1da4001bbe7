/*
 * A single shared F_2 instance, built with a null argument, whose a() returns the literal string
 * "null"; serializer returns A_2.a.
 */
package m6;

import h6.k_2;

@k_2(with = A_2.class)
public final class z_2 extends F_2 {
    public static final z_2 INSTANCE = new z_2();
    public static final String a;

    static {
        a = "null";
    }

    public z_2() {
        super(null);
    }

    @Override
    public String a() {
        return z_2.a;
    }

    public final h6.d_2 serializer() {
        return A_2.a;
    }
}
