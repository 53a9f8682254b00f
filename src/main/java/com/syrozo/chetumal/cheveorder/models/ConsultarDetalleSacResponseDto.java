/*
 * Response holder combining a ResponseApiDto, one SacEncabezadoDto and a list of SacDetalleDto
 * rows. The three are independent nullable fields that can be filled through the setters in any
 * order.
 */
package com.syrozo.chetumal.cheveorder.models;

import java.util.List;

public class ConsultarDetalleSacResponseDto {
	//Atributos
	private ResponseApiDto response;
	private SacEncabezadoDto encabezadoSac;
	/**
	 * Kept by reference: the getter returns the exact list the setter received, or null if it was
	 * never set.
	 */
	private List<SacDetalleDto> detalleSac;
	//Get & Set
	public ResponseApiDto getResponse() {
		return response;
	}
	
	public void setResponse(ResponseApiDto response) {
		this.response = response;
	}

	public List<SacDetalleDto> getDetalleSac() {
		return detalleSac;
	}

	public void setDetalleSac(List<SacDetalleDto> detalleSac) {
		this.detalleSac = detalleSac;
	}

	public SacEncabezadoDto getEncabezadoSac() {
		return encabezadoSac;
	}

	public void setEncabezadoSac(SacEncabezadoDto encabezadoSac) {
		this.encabezadoSac = encabezadoSac;
	}	
}
