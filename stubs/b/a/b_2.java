// Stand-in for the permission-request helpers' request (their served versions need AndroidX), written from its callers.
package b.a;

public interface b_2 {
    /** Go on with the request (ask the system again). */
    void a();

    /** Give the request up. */
    void b();
}
