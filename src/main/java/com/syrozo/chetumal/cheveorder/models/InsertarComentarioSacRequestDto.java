/*
 * Request holder with an Integer cvecli, a Long cvesac, a String desdck and a list of
 * ArchivoComentarioDto, each exposed through its own getter and setter.
 */
package com.syrozo.chetumal.cheveorder.models;

import java.util.List;

public class InsertarComentarioSacRequestDto {
	//Atributos
	private Integer cvecli;
	private Long cvesac;
	private String desdck;
	/**
	 * The list is stored by reference and stays null until set; nothing here checks its size or
	 * contents.
	 */
	private List<ArchivoComentarioDto>  listaArchivos;
	
	//Get & Set
	public Integer getCvecli() {
		return cvecli;
	}

	public void setCvecli(Integer cvecli) {
		this.cvecli = cvecli;
	}

	public Long getCvesac() {
		return cvesac;
	}

	public void setCvesac(Long cvesac) {
		this.cvesac = cvesac;
	}

	public String getDesdck() {
		return desdck;
	}

	public void setDesdck(String desdck) {
		this.desdck = desdck;
	}

	public List<ArchivoComentarioDto> getListaArchivos() {
		return listaArchivos;
	}

	public void setListaArchivos(List<ArchivoComentarioDto> listaArchivos) {
		this.listaArchivos = listaArchivos;
	}	
}
