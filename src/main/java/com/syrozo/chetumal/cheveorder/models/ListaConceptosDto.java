/*
 * Row holder with an Integer cvedca and two Strings, descat and valdca, each with a getter and
 * setter.
 */
package com.syrozo.chetumal.cheveorder.models;

public class ListaConceptosDto {
	//Atributos 
	private Integer cvedca;
	private String descat;
	/**
	 * valdca is also declared as a String field in ListaSacCreadosDto.
	 */
	private String valdca;
	
	//Get & Set
	public String getValdca() {
		return valdca;
	}
	
	public void setValdca(String valdca) {
		this.valdca = valdca;
	}
	
	public String getDescat() {
		return descat;
	}
	
	public void setDescat(String descat) {
		this.descat = descat;
	}
	
	public Integer getCvedca() {
		return cvedca;
	}

	public void setCvedca(Integer cvedca) {
		this.cvedca = cvedca;
	}
	
}
