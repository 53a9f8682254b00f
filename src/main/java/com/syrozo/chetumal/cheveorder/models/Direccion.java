/*
 * Plain holder: each part is stored and returned unchanged, with no checks or derived values, and
 * unset text fields stay null.
 */
package com.syrozo.chetumal.cheveorder.models;

import java.io.Serializable;

/**
 * An address picked from the search or the map. Serializable, so it travels as an Intent extra.
 */
public class Direccion implements Serializable {
	//Atributos
	private String calle;
	/**
	 * Text, so house numbers such as "12-B" fit.
	 */
	private String numero;
	private String colonia;
	private String ciudadMunicipio;
	private String estado;
	private String pais;
	private String codigoPais;
	/**
	 * Text, so a leading zero, as in "07000", is kept.
	 */
	private String codigoPostal;
	/**
	 * Both coordinates default to 0.0, so an unset point reads as latitude 0, longitude 0.
	 */
	private double latitud;
	private double longitud;

	//Get & Set
	public String getCalle() {
		return calle;
	}

	public void setCalle(String calle) {
		this.calle = calle;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getColonia() {
		return colonia;
	}

	public void setColonia(String colonia) {
		this.colonia = colonia;
	}

	public String getCiudadMunicipio() {
		return ciudadMunicipio;
	}

	public void setCiudadMunicipio(String ciudadMunicipio) {
		this.ciudadMunicipio = ciudadMunicipio;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getPais() {
		return pais;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}

	public String getCodigoPais() {
		return codigoPais;
	}

	public void setCodigoPais(String codigoPais) {
		this.codigoPais = codigoPais;
	}

	public String getCodigoPostal() {
		return codigoPostal;
	}

	public void setCodigoPostal(String codigoPostal) {
		this.codigoPostal = codigoPostal;
	}

	public double getLatitud() {
		return latitud;
	}

	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}

	public double getLongitud() {
		return longitud;
	}

	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}
}
