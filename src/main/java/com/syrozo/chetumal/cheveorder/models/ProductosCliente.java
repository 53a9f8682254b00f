/*
 * Value holder with seven int fields, three Strings and a BigDecimal precioContado, filled by an
 * eleven-argument constructor or setter by setter. No field checks another, so nothing here
 * relates existencia, cantidad, limiteCajas and pedidoAcumulado to each other.
 */
package com.syrozo.chetumal.cheveorder.models;

import java.math.BigDecimal;

public class ProductosCliente {
	private int clave;
	private int listaPrecios;
	private String descripcionCorta;
	private String descripcionLarga;
	/**
	 * BigDecimal keeps decimal amounts exact (0.1 plus 0.2 gives 0.3), but as a reference type it
	 * stays null after the no-argument constructor.
	 */
	private BigDecimal precioContado;
	private int existencia;
	/**
	 * existencia, cantidad, limiteCajas and pedidoAcumulado are independent ints, and no setter
	 * compares them. For example, a cantidad of 12 with an existencia of 5 and a limiteCajas of 10
	 * is stored exactly as given.
	 */
	private int cantidad;
	private String nuevaDescripcion;
	private int almacen;
    private int limiteCajas;
    private int pedidoAcumulado;
	  
	/**
	 * Leaves every int at 0, and leaves precioContado and the three Strings null.
	 */
	public ProductosCliente() {	
	}
	
	
	
	/**
	 * The eleven arguments are assigned in declaration order. Several ints sit next to each other
	 * (existencia and cantidad, then almacen, limiteCajas and pedidoAcumulado), so a swapped pair
	 * still compiles and lands in the wrong fields.
	 */
	public ProductosCliente(int clave, int listaPrecios, String descripcionCorta, String descripcionLarga,
			BigDecimal precioContado, int existencia, int cantidad, String nuevaDescripcion, int almacen,
			int limiteCajas, int pedidoAcumulado) {
		this.clave = clave;
		this.listaPrecios = listaPrecios;
		this.descripcionCorta = descripcionCorta;
		this.descripcionLarga = descripcionLarga;
		this.precioContado = precioContado;
		this.existencia = existencia;
		this.cantidad = cantidad;
		this.nuevaDescripcion = nuevaDescripcion;
		this.almacen = almacen;
		this.limiteCajas = limiteCajas;
		this.pedidoAcumulado = pedidoAcumulado;
	}



	public int getClave() {
		return clave;
	}

	public void setClave(int clave) {
		this.clave = clave;
	}
	
	public int getListaPrecios() {
		return listaPrecios;
	}
	
	public void setListaPrecios(int listaPrecios) {
		this.listaPrecios = listaPrecios;
	}

	public String getDescripcionCorta() {
		return descripcionCorta;
	}

	public void setDescripcionCorta(String descripcionCorta) {
		this.descripcionCorta = descripcionCorta;
	}

	public String getDescripcionLarga() {
		return descripcionLarga;
	}

	public void setDescripcionLarga(String descripcionLarga) {
		this.descripcionLarga = descripcionLarga;
	}

	public BigDecimal getPrecioContado() {
		return precioContado;
	}

	/**
	 * Stores the caller's reference as given; a null is accepted and later returned by
	 * getPrecioContado.
	 */
	public void setPrecioContado(BigDecimal precioContado) {
		this.precioContado = precioContado;
	}

	public int getExistencia() {
		return existencia;
	}

	public void setExistencia(int existencia) {
		this.existencia = existencia;
	}

	public int getCantidad() {
		return cantidad;
	}

	public void setCantidad(int cantidad) {
		this.cantidad = cantidad;
	}

	public String getNuevaDescripcion() {
		return nuevaDescripcion;
	}

	public void setNuevaDescripcion(String nuevaDescripcion) {
		this.nuevaDescripcion = nuevaDescripcion;
	}

	public int getAlmacen() {
		return almacen;
	}

	public void setAlmacen(int almacen) {
		this.almacen = almacen;
	}

	public int getLimiteCajas() {
		return limiteCajas;
	}

	public void setLimiteCajas(int limiteCajas) {
		this.limiteCajas = limiteCajas;
	}

	public int getPedidoAcumulado() {
		return pedidoAcumulado;
	}

	public void setPedidoAcumulado(int pedidoAcumulado) {
		this.pedidoAcumulado = pedidoAcumulado;
	}
}
