/*
 * Response holder pairing a ResponseApiDto with a list of ListaConceptosDto entries; both fields
 * start null and change only through their setters.
 */
package com.syrozo.chetumal.cheveorder.models;

import java.util.List;

public class ConsultarConceptosResponseDto {
	//Atributos
	private ResponseApiDto response;
	/**
	 * The setter stores the list reference and the getter returns that same list, so callers share
	 * it.
	 */
	private List<ListaConceptosDto> listaConceptos;
	
	//Get & Set
	public ResponseApiDto getResponse() {
		return response;
	}
	
	public void setResponse(ResponseApiDto response) {
		this.response = response;
	}

	public List<ListaConceptosDto> getListaConceptos() {
		return listaConceptos;
	}

	public void setListaConceptos(List<ListaConceptosDto> listaConceptos) {
		this.listaConceptos = listaConceptos;
	}	
}
