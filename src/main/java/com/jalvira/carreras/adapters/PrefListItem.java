package com.jalvira.carreras.adapters;

/**
 * Una fila del diálogo de fondo de listas en Ajustes: su texto y su imagen.
 */
public class PrefListItem {

    private String texto;
    private int imagen;//recurso drawable

    public PrefListItem(String texto, int imagen) {
        this.texto = texto;
        this.imagen = imagen;
    }

    public String getTexto() {
        return texto;
    }

    public int getImagen() {
        return imagen;
    }
}
