/*
 * An interface combining k6.f_2 and k6.d_2; it accepts an h_2 through z and returns an a_2 from d.
 */
package m6;

public interface s_2 extends k6.f_2, k6.d_2 {
    void z(h_2 element);

    a_2 d();
}
