/*
 * Type held by ConsultarDetalleSacResponseDto.encabezadoSac, with four Strings (nomtck, destck,
 * usralt and statck), a Date fecalt and a list of ListaAdjuntosSacDto, each set and read
 * independently.
 */
package com.syrozo.chetumal.cheveorder.models;

import java.util.Date;
import java.util.List;

public class SacEncabezadoDto {
	//Atributos
	private String nomtck;
	private String destck;
	private String usralt;
	/**
	 * The Date is stored and returned by reference, so it is not copied on the way in or out.
	 */
	private Date fecalt;
	/**
	 * statck is a String here, while ListaEstatusSacDto and ConsultarListaSacRequestDto hold
	 * statck as an Integer, so values cannot pass between them without conversion.
	 */
	private String statck;
	/**
	 * Uses the same element type as SacDetalleDto.listaDocumentos, held by reference and null
	 * until set.
	 */
	private List<ListaAdjuntosSacDto> listaAdjuntos;
	
	//Get & Set
	public String getNomtck() {
		return nomtck;
	}
	
	public void setNomtck(String nomtck) {
		this.nomtck = nomtck;
	}
	
	public String getDestck() {
		return destck;
	}
	
	public void setDestck(String destck) {
		this.destck = destck;
	}
	
	public String getUsralt() {
		return usralt;
	}
	
	public void setUsralt(String usralt) {
		this.usralt = usralt;
	}
	
	public Date getFecalt() {
		return fecalt;
	}
	
	public void setFecalt(Date fecalt) {
		this.fecalt = fecalt;
	}
	
	public String getStatck() {
		return statck;
	}
	
	public void setStatck(String statck) {
		this.statck = statck;
	}

	public List<ListaAdjuntosSacDto> getListaAdjuntos() {
		return listaAdjuntos;
	}

	public void setListaAdjuntos(List<ListaAdjuntosSacDto> listaAdjuntos) {
		this.listaAdjuntos = listaAdjuntos;
	}

	//Constructor
	public SacEncabezadoDto() {
	}
}
