/*
 * Declares an empty public class ProductosClienteAgenciaAdapter with no members.
 */
package com.syrozo.chetumal.cheveorder.adapters;

public class ProductosClienteAgenciaAdapter {

}
