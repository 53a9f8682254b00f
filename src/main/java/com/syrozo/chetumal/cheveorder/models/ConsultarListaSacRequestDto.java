/*
 * Request holder with four nullable Integer fields and two String fields, fecIni and fecFin, each
 * with a plain getter and setter and no checks between them.
 */
package com.syrozo.chetumal.cheveorder.models;

public class ConsultarListaSacRequestDto {
	//Atributos
	private Integer cvecli;
	/**
	 * These use Integer wrappers rather than int, so each one stays null when a caller does not
	 * set it.
	 */
	private Integer cvedep;
	private Integer cvetip;
	private Integer statck;
	/**
	 * fecIni and fecFin are plain Strings, so no format or ordering between them is checked here;
	 * any parsing is left to the code that reads them.
	 */
	private String fecIni;
	private String fecFin;

	//Get & Set
	public Integer getCvecli() {
		return cvecli;
	}
	
	public void setCvecli(Integer cvecli) {
		this.cvecli = cvecli;
	}

	public Integer getCvedep() {
		return cvedep;
	}

	public void setCvedep(Integer cvedep) {
		this.cvedep = cvedep;
	}

	public Integer getCvetip() {
		return cvetip;
	}

	public void setCvetip(Integer cvetip) {
		this.cvetip = cvetip;
	}

	public Integer getStatck() {
		return statck;
	}

	public void setStatck(Integer statck) {
		this.statck = statck;
	}

	public String getFecIni() {
		return fecIni;
	}

	public void setFecIni(String fecIni) {
		this.fecIni = fecIni;
	}

	public String getFecFin() {
		return fecFin;
	}

	public void setFecFin(String fecFin) {
		this.fecFin = fecFin;
	}	
}
