package com.syrozo.chetumal.cheveorder.models;

/**
 * One attached file: its name and its bytes, sent as they are.
 */
public class ArchivoComentarioDto {
	//Atributos
	private String nomdoc;
	private byte[] archivo;

	//Get & Set
	public String getNomdoc() {
		return nomdoc;
	}

	public void setNomdoc(String nomdoc) {
		this.nomdoc = nomdoc;
	}

	public byte[] getArchivo() {
		return archivo;
	}

	public void setArchivo(byte[] archivo) {
		this.archivo = archivo;
	}
}
