/*
 * Pairs an Integer statck with a String nombre; this is the element type
 * ConsultarListaSacResponseDto holds in its listaEstatus list.
 */
package com.syrozo.chetumal.cheveorder.models;

public class ListaEstatusSacDto {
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
