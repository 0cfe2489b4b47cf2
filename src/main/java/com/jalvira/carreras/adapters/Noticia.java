/*
 * Carries one news item as six public string fields, each set once by the constructor and read
 * back through a matching getter. No field is checked, so any of them may be null or empty as
 * given.
 */
package com.jalvira.carreras.adapters;

import java.io.Serializable;

/**
 * Una noticia del feed RSS. Serializable para pasarla a NoticiasDetalle en el extra "items".
 */
public class Noticia implements Serializable {

    /**
     * Fixed so that a serialized item still reads back after the class is rebuilt, as long as its
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public String titulo;
    public String descripcion;
    public String fecha;
    public String description_completa;
    public String link_web;
    public String link_img;

    public Noticia(String titulo, String descripcion, String fecha, String description_completa,
                   String link_web, String link_img) {
        this.titulo = titulo;
        this.descripcion = descripcion;
        this.fecha = fecha;
        this.description_completa = description_completa;
        this.link_web = link_web;
        this.link_img = link_img;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getFecha() {
        return fecha;
    }

    public String getDescription_completa() {
        return description_completa;
    }

    public String getLink_web() {
        return link_web;
    }

    public String getLink_img() {
        return link_img;
    }
}
