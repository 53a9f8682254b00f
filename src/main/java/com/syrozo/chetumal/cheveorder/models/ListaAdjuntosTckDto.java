package com.syrozo.chetumal.cheveorder.models;

/**
 * One document attached to a ticket comment. All fields are null until set.
 */
public class ListaAdjuntosTckDto {
	//Atributos
	private Long cvedoc;
	private Long cvesac;
	private String nomdoc;
	private String extdoc;

	//Get & Set
	public Long getCvedoc() {
		return cvedoc;
	}

	public void setCvedoc(Long cvedoc) {
		this.cvedoc = cvedoc;
	}

	public Long getCvesac() {
		return cvesac;
	}

	public void setCvesac(Long cvesac) {
		this.cvesac = cvesac;
	}

	public String getNomdoc() {
		return nomdoc;
	}

	public void setNomdoc(String nomdoc) {
		this.nomdoc = nomdoc;
	}

	public String getExtdoc() {
		return extdoc;
	}

	public void setExtdoc(String extdoc) {
		this.extdoc = extdoc;
	}
}
