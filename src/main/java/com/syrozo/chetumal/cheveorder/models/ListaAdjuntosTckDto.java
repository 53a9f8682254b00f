package com.syrozo.chetumal.cheveorder.models;

/**
 * One document attached to a ticket comment: the same fields as a document of the ticket itself.
 */
public class ListaAdjuntosTckDto extends ListaAdjuntosSacDto {
}
