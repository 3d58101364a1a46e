/*
 * Immutable song entry holding a file path for playback and a display string that shows the song
 * name in bold followed by the artist.
 */
package com.dorvelin.nfc.basic.tasks;

public class Cancion {
	private final String nombre_cancion;
	private final String nombre_artista;
	private final String path;
	
	public Cancion (String nombre_cancion, String nombre_artista, String path) {
		this.nombre_cancion=nombre_cancion;
		this.nombre_artista=nombre_artista;
		this.path=path;
	}
	public String getPath(){
		return this.path;
	}
	public String toString(){
		return "<b>"+nombre_cancion+"</b> - "+nombre_artista;
	}

}
