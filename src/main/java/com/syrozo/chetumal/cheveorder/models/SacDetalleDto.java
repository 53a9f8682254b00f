/*
 * Element type of ConsultarDetalleSacResponseDto.detalleSac, holding a Long cvedck, a Date fecdck,
 * two Strings (desdck and usralt) and a list of ListaAdjuntosSacDto.
 */
package com.syrozo.chetumal.cheveorder.models;

import java.util.Date;
import java.util.List;

public class SacDetalleDto {
	//Atributos
	private Long cvedck;
	/**
	 * The Date is held by reference, so a caller that mutates the returned Date also changes this
	 * field.
	 */
	private Date fecdck;
	private String desdck;
	private String usralt;
	/**
	 * Apart from this list, the fields match ListaComentariosDto; that class's list holds
	 * ListaAdjuntosTckDto, while this one holds ListaAdjuntosSacDto.
	 */
	private List<ListaAdjuntosSacDto> listaDocumentos;
	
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

	public List<ListaAdjuntosSacDto> getListaDocumentos() {
		return listaDocumentos;
	}

	public void setListaDocumentos(List<ListaAdjuntosSacDto> listaDocumentos) {
		this.listaDocumentos = listaDocumentos;
	}	
}
