/*
 * Value holder with an int claveMarca, a String nombreMarca and an int claveCategoria, built
 * either empty or from all three values at once.
 */
package com.syrozo.chetumal.cheveorder.models;

public class Marca {

    private int claveMarca;
    private String nombreMarca;
    private int claveCategoria;

    /**
     * The no-argument constructor leaves both ints at 0 and nombreMarca null until the setters
     * run.
     */
    public Marca() {
    }
    
    /**
     * The argument order is claveMarca, nombreMarca, claveCategoria, and each value is assigned to
     * the field of the same name.
     */
    public Marca(int claveMarca, String nombreMarca, int claveCategoria) {
        this.claveMarca = claveMarca;
        this.nombreMarca= nombreMarca;
        this.claveCategoria=claveCategoria;
    }
    
    public int getClaveMarca() {
        return claveMarca;
    }
    public void setClaveMarca(int claveMarca) {
        this.claveMarca = claveMarca;
    }
    public String getNombreMarca() {
        return nombreMarca;
    }
    public void setNombreMarca(String nombreMarca) {
        this.nombreMarca = nombreMarca;
    }
    public int getClaveCategoria() {
        return claveCategoria;
    }
    public void setClaveCategoria(int claveCategoria) {
        this.claveCategoria = claveCategoria;
    }   
}
