/*
 * Request holder with a Long folio, a Long cvecli and a String dispositivo, each read and written
 * through a plain getter and setter.
 */
package com.syrozo.chetumal.cheveorder.models;

public class EnviarCorreoRequestDto {
	//Atributos
	private Long folio;
	/**
	 * cvecli is a Long here, while the other request holders in this package declare it as an
	 * Integer.
	 */
	private Long cvecli;
	private String dispositivo;
	
	//Get & Set
	public Long getFolio() {
		return folio;
	}
	
	public void setFolio(Long folio) {
		this.folio = folio;
	}
	
	public Long getCvecli() {
		return cvecli;
	}
	
	public void setCvecli(Long cvecli) {
		this.cvecli = cvecli;
	}
	
	public String getDispositivo() {
		return dispositivo;
	}
	
	public void setDispositivo(String dispositivo) {
		this.dispositivo = dispositivo;
	}
}
