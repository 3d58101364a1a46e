package com.dorvelin.nfc.basic.model;

/**
 * One row of the profiles provider: its id, title, description (the settings string CreateProfile
 * builds) and icon index into R.array.profile_icons.
 */
public class Profile {
    private String id;
    private String titulo;
    private String descripcion;
    private int imagen;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getImagen() {
        return imagen;
    }

    public void setImagen(int imagen) {
        this.imagen = imagen;
    }
}
