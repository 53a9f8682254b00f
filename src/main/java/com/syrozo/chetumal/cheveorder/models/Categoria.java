package com.syrozo.chetumal.cheveorder.models;

/**
 * A product category: its key and its name.
 */
public class Categoria {
	//Atributos
	private int claveCategoria;
	private String nombreCategoria;

	//Get & Set
	public int getClaveCategoria() {
		return claveCategoria;
	}

	public void setClaveCategoria(int claveCategoria) {
		this.claveCategoria = claveCategoria;
	}

	public String getNombreCategoria() {
		return nombreCategoria;
	}

	public void setNombreCategoria(String nombreCategoria) {
		this.nombreCategoria = nombreCategoria;
	}
}
