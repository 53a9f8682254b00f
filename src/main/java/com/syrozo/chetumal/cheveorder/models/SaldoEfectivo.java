/*
 * Mutable data holder for one balance record: an integer key, three double amounts and a date kept
 * as text, all read and written through plain getters and setters with no validation or links
 * between the amounts.
 */
package com.syrozo.chetumal.cheveorder.models;

public class SaldoEfectivo {
    private int cvesal;
    private double saldo;
    private double pagado;
    private double creditoTotal;
    private String fechaAlta;

    /**
     * Leaves the numeric fields at zero and fechaAlta null until the setters run.
     */
    public SaldoEfectivo() {
    }

    /**
     * Stores fechaAlta as given, without parsing or checking any date format.
     */
    public SaldoEfectivo(int cvesal, double saldo, double pagado, double creditoTotal, String fechaAlta) {
        this.cvesal = cvesal;
        this.saldo = saldo;
        this.pagado = pagado;
        this.creditoTotal = creditoTotal;
        this.fechaAlta = fechaAlta;
    }

    public int getCvesal() {
        return cvesal;
    }

    public void setCvesal(int cvesal) {
        this.cvesal = cvesal;
    }

    public double getSaldo() {
        return saldo;
    }

    public void setSaldo(double saldo) {
        this.saldo = saldo;
    }

    public double getPagado() {
        return pagado;
    }

    public void setPagado(double pagado) {
        this.pagado = pagado;
    }

    public double getCreditoTotal() {
        return creditoTotal;
    }

    public void setCreditoTotal(double creditoTotal) {
        this.creditoTotal = creditoTotal;
    }

    public String getFechaAlta() {
        return fechaAlta;
    }

    public void setFechaAlta(String fechaAlta) {
        this.fechaAlta = fechaAlta;
    }
}
