/*
 * Value holder with three int keys and a String nombrePresentacion, created either empty or from
 * all four values at once.
 */
package com.syrozo.chetumal.cheveorder.models;

public class Presentacion {

    /**
     * The field is spelled clvaePresentacion, and its accessors follow that spelling as
     * getClvaePresentacion and setClvaePresentacion.
     */
    private int clvaePresentacion;
    private String nombrePresentacion;
    private int claveCategoria;
    /**
     * claveMarca and claveCategoria are plain ints, matching the int fields of the same names in
     * Marca.
     */
    private int claveMarca;

    /**
     * Leaves the three ints at 0 and nombrePresentacion null.
     */
    public Presentacion() {
    }
    
    /**
     * The parameter order is clvaePresentacion, nombrePresentacion, claveCategoria, claveMarca.
     * Because claveCategoria comes before claveMarca, callers passing the ints positionally must
     * keep that order, since a swap still compiles.
     */
    public Presentacion(int clvaePresentacion, String nombrePresentacion, int claveCategoria, int claveMarca) {
        this.clvaePresentacion = clvaePresentacion;
        this.nombrePresentacion= nombrePresentacion;
        this.claveCategoria=claveCategoria;
        this.claveMarca=claveMarca;
    }
    
    public int getClvaePresentacion() {
        return clvaePresentacion;
    }
    public void setClvaePresentacion(int clvaePresentacion) {
        this.clvaePresentacion = clvaePresentacion;
    }
    public String getNombrePresentacion() {
        return nombrePresentacion;
    }
    public void setNombrePresentacion(String nombrePresentacion) {
        this.nombrePresentacion = nombrePresentacion;
    }
    public int getClaveCategoria() {
        return claveCategoria;
    }
    public void setClaveCategoria(int claveCategoria) {
        this.claveCategoria = claveCategoria;
    }
    public int getClaveMarca() {
        return claveMarca;
    }
    public void setClaveMarca(int claveMarca) {
        this.claveMarca = claveMarca;
    }    
}
