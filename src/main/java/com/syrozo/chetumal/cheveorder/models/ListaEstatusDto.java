/*
 * Pairs an Integer statck with a String nombre; field for field, it has the same shape as
 * ListaEstatusSacDto.
 */
package com.syrozo.chetumal.cheveorder.models;

public class ListaEstatusDto {
	//Atributos
	private Integer statck;
	private String nombre;
	//Get & Set
	public Integer getStatck() {
		return statck;
	}

	public void setStatck(Integer statck) {
		this.statck = statck;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}		
}
