/*
 * Callback for a finished process, which passes its result as a string.
 */
package com.syrozo.chetumal.cheveorder.Volley;

public interface HilosInterfaz {

    void procesoFinalizado(String resultado);

}
