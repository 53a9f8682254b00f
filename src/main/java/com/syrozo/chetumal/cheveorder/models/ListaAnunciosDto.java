/*
 * Row holder with a Long cvemsn, two Strings (nommsn and desmsn), two java.util.Date fields
 * (fecini and fecfin), a Boolean imagen and a String nomimg.
 */
package com.syrozo.chetumal.cheveorder.models;

import java.util.Date;

public class ListaAnunciosDto {
	//Atributos
	private Long cvemsn;
	private String nommsn;
	private String desmsn;
	/**
	 * java.util.Date is mutable, and these references are stored and returned as given, so
	 * changing a returned Date also changes this object's field.
	 */
	private Date fecini;
	private Date fecfin;
	/**
	 * Because this is a Boolean wrapper, imagen has three states: true, false, and null when never
	 * set. Unboxing a null value to boolean throws NullPointerException.
	 */
	private Boolean imagen;
	private String nomimg;
	//Get & Set
	public Long getCvemsn() {
		return cvemsn;
	}
	
	public void setCvemsn(Long cvemsn) {
		this.cvemsn = cvemsn;
	}
	
	public String getNommsn() {
		return nommsn;
	}
	
	public void setNommsn(String nommsn) {
		this.nommsn = nommsn;
	}
	
	public String getDesmsn() {
		return desmsn;
	}
	
	public void setDesmsn(String desmsn) {
		this.desmsn = desmsn;
	}
	
	public Date getFecini() {
		return fecini;
	}
	public void setFecini(Date fecini) {
		this.fecini = fecini;
	}
	
	public Date getFecfin() {
		return fecfin;
	}
	
	public void setFecfin(Date fecfin) {
		this.fecfin = fecfin;
	}
	
	public Boolean getImagen() {
		return imagen;
	}
	
	public void setImagen(Boolean imagen) {
		this.imagen = imagen;
	}
	
	public String getNomimg() {
		return nomimg;
	}
	
	public void setNomimg(String nomimg) {
		this.nomimg = nomimg;
	}	
}
