/*
 * Row holder with a Long cvedck, a Date fecdck, two Strings (desdck and usralt) and a list of
 * ListaAdjuntosTckDto.
 */
package com.syrozo.chetumal.cheveorder.models;

import java.util.Date;
import java.util.List;

public class ListaComentariosDto {
	//Atributos
	private Long cvedck;
	/**
	 * The Date is held by reference, so changes made to the returned object show up here.
	 */
	private Date fecdck;
	private String desdck;
	private String usralt;
	/**
	 * The element type is ListaAdjuntosTckDto; SacDetalleDto declares the same other fields but
	 * holds ListaAdjuntosSacDto instead.
	 */
	private List<ListaAdjuntosTckDto> listaDocumentos;
	//Get & Set
	public Long getCvedck() {
		return cvedck;
	}

	public void setCvedck(Long cvedck) {
		this.cvedck = cvedck;
	}

	public Date getFecdck() {
		return fecdck;
	}

	public void setFecdck(Date fecdck) {
		this.fecdck = fecdck;
	}

	public String getDesdck() {
		return desdck;
	}

	public void setDesdck(String desdck) {
		this.desdck = desdck;
	}

	public String getUsralt() {
		return usralt;
	}

	public void setUsralt(String usralt) {
		this.usralt = usralt;
	}

	public List<ListaAdjuntosTckDto> getListaDocumentos() {
		return listaDocumentos;
	}

	public void setListaDocumentos(List<ListaAdjuntosTckDto> listaDocumentos) {
		this.listaDocumentos = listaDocumentos;
	}	
}
