package com.dorvelin.nfc.basic.records;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One parsed record as shown to the user: its type name, its content and, for text records, the
 * language and encoding. Parcelable so a list of them travels to Reader in an Intent.
 */
public class RecordObject implements Parcelable {

	private String tipo;
	private String contenido;
	private String language;
	private String encode;

	public RecordObject() {
	}

	private RecordObject(Parcel in) {
		tipo = in.readString();
		contenido = in.readString();
		language = in.readString();
		encode = in.readString();
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getContenido() {
		return contenido;
	}

	public void setContenido(String contenido) {
		this.contenido = contenido;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getEncode() {
		return encode;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tipo);
		dest.writeString(contenido);
		dest.writeString(language);
		dest.writeString(encode);
	}

	public static final Parcelable.Creator<RecordObject> CREATOR = new Parcelable.Creator<RecordObject>() {
		@Override
		public RecordObject createFromParcel(Parcel in) {
			return new RecordObject(in);
		}

		@Override
		public RecordObject[] newArray(int size) {
			return new RecordObject[size];
		}
	};
}
