// Stand-in for the permission-request helpers' granted request (their served versions need AndroidX), written from its callers.
package b.a;

public interface a_2 extends b_2 {
    /** The permission is held: run what needed it. */
    void c();
}
