/*
 * Value holder with six int fields, a double importe and two Strings (fechaSolicitud and estatus).
 * It is filled either by the all-argument constructor or one setter at a time, and no field is
 * checked against another.
 */
package com.syrozo.chetumal.cheveorder.models;

public class PedidosCliente {
	private int id;
	private int agencia;
	private int distribuidor;
	private int clienteAgencia;
	/**
	 * Because importe is a double, adding amounts such as 0.1 and 0.2 gives 0.30000000000000004
	 * rather than exactly 0.3; ProductosCliente holds its price as a BigDecimal instead.
	 */
	private double importe;
	/**
	 * The date is kept as a String, so no format is parsed or checked here.
	 */
	private String fechaSolicitud;
	private String estatus;
	private int cajas;
	/**
	 * recogerAgencia is an int, not a boolean, so any int value is stored as given.
	 */
	private int recogerAgencia;
	  
	/**
	 * Leaves every int field and importe at 0, and both Strings null.
	 */
	public PedidosCliente() {	
	}
	
	/**
	 * The nine arguments map in order onto the fields. Since several adjacent parameters are ints,
	 * swapping two of them still compiles and silently stores values in the wrong fields.
	 */
	public PedidosCliente(int id, int agencia, int distribuidor, int clienteAgencia, double importe,
			String fechaSolicitud, String estatus, int cajas, int recogerAgencia) {
		this.id = id;
		this.agencia = agencia;
		this.distribuidor = distribuidor;
		this.clienteAgencia = clienteAgencia;
		this.importe = importe;
		this.fechaSolicitud = fechaSolicitud;
		this.estatus = estatus;
		this.cajas = cajas;
		this.recogerAgencia = recogerAgencia;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getAgencia() {
		return agencia;
	}
	public void setAgencia(int agencia) {
		this.agencia = agencia;
	}
	public int getDistribuidor() {
		return distribuidor;
	}
	public void setDistribuidor(int distribuidor) {
		this.distribuidor = distribuidor;
	}
	public int getClienteAgencia() {
		return clienteAgencia;
	}
	public void setClienteAgencia(int clienteAgencia) {
		this.clienteAgencia = clienteAgencia;
	}
	public double getImporte() {
		return importe;
	}
	public void setImporte(double importe) {
		this.importe = importe;
	}
	public String getFechaSolicitud() {
		return fechaSolicitud;
	}
	public void setFechaSolicitud(String fechaSolicitud) {
		this.fechaSolicitud = fechaSolicitud;
	}
	public String getEstatus() {
		return estatus;
	}
	public void setEstatus(String estatus) {
		this.estatus = estatus;
	}
	public int getCajas() {
		return cajas;
	}
	public void setCajas(int cajas) {
		this.cajas = cajas;
	}
	public int getRecogerAgencia() {
		return recogerAgencia;
	}
	public void setRecogerAgencia(int recogerAgencia) {
		this.recogerAgencia = recogerAgencia;
	}
}
