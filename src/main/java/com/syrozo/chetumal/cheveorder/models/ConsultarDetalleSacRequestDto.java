/*
 * Request holder for a single nullable Long, cvetck, with a plain getter and setter.
 */
package com.syrozo.chetumal.cheveorder.models;

public class ConsultarDetalleSacRequestDto {
	//Atributos
	private Long cvetck;
	//Get & Set
	public Long getCvetck() {
		return cvetck;
	}
	
	public void setCvetck(Long cvetck) {
		this.cvetck = cvetck;
	}	
}
