/*
 * Filled from one element of the promotions JSON by ListarPromocionesCliente, then shown by its
 * list; nothing here is validated or derived.
 */
package com.syrozo.chetumal.cheveorder.models;

/**
 * One promotion offered to the client, with the quantity the client picks (0 until set).
 */
public class PromocionesCliente {
	//Atributos
	private int clave;
	private String promocion;
	private String producto;
	/**
	 * From "precio_lista"; precioPromocion below comes from "precio_promocion".
	 */
	private double precioLista;
	private double precioPromocion;
	/**
	 * Read from "cantidad_producto" in the JSON, unlike cantidad below.
	 */
	private int cantidadProducto;
	/**
	 * Never set while the JSON is parsed; only later code changes it.
	 */
	private int cantidad;

	//Get & Set
	public int getClave() {
		return clave;
	}

	public void setClave(int clave) {
		this.clave = clave;
	}

	public String getPromocion() {
		return promocion;
	}

	public void setPromocion(String promocion) {
		this.promocion = promocion;
	}

	public String getProducto() {
		return producto;
	}

	public void setProducto(String producto) {
		this.producto = producto;
	}

	public double getPrecioLista() {
		return precioLista;
	}

	public void setPrecioLista(double precioLista) {
		this.precioLista = precioLista;
	}

	public double getPrecioPromocion() {
		return precioPromocion;
	}

	public void setPrecioPromocion(double precioPromocion) {
		this.precioPromocion = precioPromocion;
	}

	public int getCantidadProducto() {
		return cantidadProducto;
	}

	public void setCantidadProducto(int cantidadProducto) {
		this.cantidadProducto = cantidadProducto;
	}

	public int getCantidad() {
		return cantidad;
	}

	public void setCantidad(int cantidad) {
		this.cantidad = cantidad;
	}
}
