/*
 * Response holder pairing a ResponseApiDto with a list of ListaAnunciosDto entries, each field set
 * and read independently.
 */
package com.syrozo.chetumal.cheveorder.models;

import java.util.List;

public class ConsultarListaAnunciosResponseDto {
	//Atributos
	private ResponseApiDto response;
	/**
	 * Null until setListaAnuncios is called; the list passed in is stored as the same reference.
	 */
	private List<ListaAnunciosDto> listaAnuncios;
	//Get & Set
	public ResponseApiDto getResponse() {
		return response;
	}
	
	public void setResponse(ResponseApiDto response) {
		this.response = response;
	}

	public List<ListaAnunciosDto> getListaAnuncios() {
		return listaAnuncios;
	}

	public void setListaAnuncios(List<ListaAnunciosDto> listaAnuncios) {
		this.listaAnuncios = listaAnuncios;
	}	
}
