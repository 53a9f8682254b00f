/*
 * Request holder carrying an Integer cvecli and a Long cvemsn.
 */
package com.syrozo.chetumal.cheveorder.models;

public class EliminarDeListaAnunciosRequestDto {
	//Atributos
	public Integer cvecli;
	public Long cvemsn;
	
	//Get & Set
	public Integer getCvecli() {
		return cvecli;
	}
	
	public void setCvecli(Integer cvecli) {
		this.cvecli = cvecli;
	}
	
	public Long getCvemsn() {
		return cvemsn;
	}
	
	public void setCvemsn(Long cvemsn) {
		this.cvemsn = cvemsn;
	}
}
