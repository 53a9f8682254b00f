/*
 * Holds one nullable Integer, cvecli, read and written through a plain getter and setter pair.
 */
package com.syrozo.chetumal.cheveorder.models;

public class ClienteRequestDto {
	//Atributos
	private Integer cvecli;
	
	//Get & Set
	public Integer getCvecli() {
		return cvecli;
	}

	public void setCvecli(Integer cvecli) {
		this.cvecli = cvecli;
	}	
}
