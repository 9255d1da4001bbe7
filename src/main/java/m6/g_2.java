/*
 * An interface combining k6.e_2 and k6.c_2, with d returning an a_2 and h returning an h_2.
 */
package m6;

public interface g_2 extends k6.e_2, k6.c_2 {
    h_2 h();

    a_2 d();
}
