/*
 * Element type of ConsultarListaSacResponseDto.listaSac, holding a Long cvesac, a Date fecsac, two
 * Strings (otrsac and valdca) and an Integer stack.
 */
package com.syrozo.chetumal.cheveorder.models;

import java.util.Date;

public class ListaSacCreadosDto {
	//Atributos
	private Long cvesac;
	private Date fecsac;
	private String otrsac;
	private String valdca;
	/**
	 * This field is named stack, not statck as in ListaEstatusSacDto, so its accessors are
	 * getStack and setStack.
	 */
	private Integer stack;
	
	public Long getCvesac() {
		return cvesac;
	}
	
	public void setCvesac(Long cvesac) {
		this.cvesac = cvesac;
	}
	
	public Date getFecsac() {
		return fecsac;
	}
	
	public void setFecsac(Date fecsac) {
		this.fecsac = fecsac;
	}
	
	public String getOtrsac() {
		return otrsac;
	}
	
	public void setOtrsac(String otrsac) {
		this.otrsac = otrsac;
	}
	
	public Integer getStack() {
		return stack;
	}
	
	public void setStack(Integer stack) {
		this.stack = stack;
	}
	
	public String getValdca() {
		return valdca;
	}
	
	public void setValdca(String valdca) {
		this.valdca = valdca;
	}	
}
