package com.syrozo.chetumal.cheveorder.models;

import java.util.List;

/**
 * The SAC server's answer: status is "success" or "error", message tells what happened, and error
 * (set only with "error") names the fault and lists its details.
 */
public class ResponseApiDto {
	//Atributos
	private String status;
	private String message;
	private ErrorDto error;

	//Get & Set
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ErrorDto getError() {
		return error;
	}

	public void setError(ErrorDto error) {
		this.error = error;
	}

	/**
	 * The fault of an "error" answer: its message and the list of its details.
	 */
	public static class ErrorDto {
		private String errorMessage;
		private List<String> listaErrores;

		public String getErrorMessage() {
			return errorMessage;
		}

		public void setErrorMessage(String errorMessage) {
			this.errorMessage = errorMessage;
		}

		public List<String> getListaErrores() {
			return listaErrores;
		}

		public void setListaErrores(List<String> listaErrores) {
			this.listaErrores = listaErrores;
		}
	}
}
