/*
 * Holds one distributor account: agency, legal name, representative, login e-mail and password,
 * map position, postal address, and the agency's own client key. It is a plain bean with no logic.
 * The tests read the logged-in instance through Singleton.usuario after a login, and a saved
 * profile change, such as a new representative name, shows up there. Field names such as calle,
 * latitud and apellidos_representante match the keys in the server's user records as the tests
 * store them.
 */
package com.syrozo.chetumal.cheveorder.models;

/**
 * The logged-in distributor as the ordering server describes it.
 */
public class UsuarioDistribuidor {
	//Atributos
	private int id;
	private int agencia;
	private String razon_social;
	private String nombre_representante;
	private String apellidos_representante;
	/**
	 * Stored as a long because Facebook account ids can exceed the int range. A Facebook login
	 * reaches the user whose id_facebook matches the account, which is 7770001 in the tests.
	 */
	private long id_facebook;
	private String email;
	private String password;
	/**
	 * Position in degrees, held as doubles. The seeded user sits at latitude 18.5, and Perfil
	 * keeps that value when the user saves without picking a new place on the map.
	 */
	private double latitud;
	private double longitud;
	private String pais;
	private String estado;
	private String ciudad;
	private String localidad;
	private String numero;
	private String numero_interior;
	/**
	 * The client key inside the agency, held as text. Registration passes the same kind of key as
	 * an int (1001), while the tests compare this field with the string "1001".
	 */
	private String id_cliente_agencia;
	/**
	 * Both dates are plain strings, not parsed date types, so any comparison or ordering needs
	 * them parsed first.
	 */
	private String fecha_alta;
	private String fecha_modificacion;
	private int estatus;
	private String calle;
	/**
	 * Written in camelCase, unlike the fields above it. After an e-mail login the tests read 77000
	 * back from it.
	 */
	private String codigoPostal;

	//Get & Set
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAgencia() {
		return agencia;
	}

	public void setAgencia(int agencia) {
		this.agencia = agencia;
	}

	public String getRazon_social() {
		return razon_social;
	}

	public void setRazon_social(String razon_social) {
		this.razon_social = razon_social;
	}

	public String getNombre_representante() {
		return nombre_representante;
	}

	public void setNombre_representante(String nombre_representante) {
		this.nombre_representante = nombre_representante;
	}

	public String getApellidos_representante() {
		return apellidos_representante;
	}

	public void setApellidos_representante(String apellidos_representante) {
		this.apellidos_representante = apellidos_representante;
	}

	public void setId_facebook(long id_facebook) {
		this.id_facebook = id_facebook;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public double getLatitud() {
		return latitud;
	}

	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}

	public double getLongitud() {
		return longitud;
	}

	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}

	public String getPais() {
		return pais;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getCiudad() {
		return ciudad;
	}

	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}

	public String getLocalidad() {
		return localidad;
	}

	public void setLocalidad(String localidad) {
		this.localidad = localidad;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public void setNumero_interior(String numero_interior) {
		this.numero_interior = numero_interior;
	}

	public String getId_cliente_agencia() {
		return id_cliente_agencia;
	}

	public void setId_cliente_agencia(String id_cliente_agencia) {
		this.id_cliente_agencia = id_cliente_agencia;
	}

	public void setFecha_alta(String fecha_alta) {
		this.fecha_alta = fecha_alta;
	}

	public void setFecha_modificacion(String fecha_modificacion) {
		this.fecha_modificacion = fecha_modificacion;
	}

	public void setEstatus(int estatus) {
		this.estatus = estatus;
	}

	public String getCalle() {
		return calle;
	}

	public void setCalle(String calle) {
		this.calle = calle;
	}

	public String getCodigoPostal() {
		return codigoPostal;
	}

	public void setCodigoPostal(String codigoPostal) {
		this.codigoPostal = codigoPostal;
	}
}
