/*
 * Request holder with three nullable Integer fields (cvecli, cvedca and cveusr), two Strings
 * (otrsac and telefono) and a list of ArchivoComentarioDto. Each field is set and read
 * independently, with no validation.
 */
package com.syrozo.chetumal.cheveorder.models;

import java.util.List;

public class InsertarSacRequestDto {
	//Atributos
	private Integer cvecli;
	/**
	 * cvedca has the same name and Integer type as the field in ListaConceptosDto, so a value read
	 * from that type can be copied straight in.
	 */
	private Integer cvedca;
	private String otrsac;
	/**
	 * telefono is a free String; no format or length is enforced here.
	 */
	private String telefono;
	private Integer cveusr;
	/**
	 * Same element type as in InsertarComentarioSacRequestDto, held by reference and null until
	 * set.
	 */
	private List<ArchivoComentarioDto> listaArchivos;
	
	//Get & Set
	public Integer getCvecli() {
		return cvecli;
	}

	public void setCvecli(Integer cvecli) {
		this.cvecli = cvecli;
	}

	public Integer getCvedca() {
		return cvedca;
	}

	public void setCvedca(Integer cvedca) {
		this.cvedca = cvedca;
	}

	public String getOtrsac() {
		return otrsac;
	}

	public void setOtrsac(String otrsac) {
		this.otrsac = otrsac;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public Integer getCveusr() {
		return cveusr;
	}

	public void setCveusr(Integer cveusr) {
		this.cveusr = cveusr;
	}

	public List<ArchivoComentarioDto> getListaArchivos() {
		return listaArchivos;
	}

	public void setListaArchivos(List<ArchivoComentarioDto> listaArchivos) {
		this.listaArchivos = listaArchivos;
	}
}
