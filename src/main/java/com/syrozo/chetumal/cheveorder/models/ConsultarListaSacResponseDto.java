/*
 * Response holder bundling a ResponseApiDto with two lists, one of ListaSacCreadosDto rows and one
 * of ListaEstatusSacDto entries, each set and read through its own accessor pair.
 */
package com.syrozo.chetumal.cheveorder.models;

import java.util.List;

public class ConsultarListaSacResponseDto {
	//Atributos
	private ResponseApiDto response;
	private List<ListaSacCreadosDto> listaSac;
	/**
	 * Independent of listaSac: nothing here keeps the two lists in step, and either list may be
	 * null.
	 */
	private List<ListaEstatusSacDto> listaEstatus;
	
	//Get & Set
	public ResponseApiDto getResponse() {
		return response;
	}
	
	public void setResponse(ResponseApiDto response) {
		this.response = response;
	}

	public List<ListaSacCreadosDto> getListaSac() {
		return listaSac;
	}

	public void setListaSac(List<ListaSacCreadosDto> listaSac) {
		this.listaSac = listaSac;
	}

	public List<ListaEstatusSacDto> getListaEstatus() {
		return listaEstatus;
	}

	public void setListaEstatus(List<ListaEstatusSacDto> listaEstatus) {
		this.listaEstatus = listaEstatus;
	}	
}
