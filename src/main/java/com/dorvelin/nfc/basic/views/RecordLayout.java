package com.dorvelin.nfc.basic.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One record of a read tag: its type as a bold title line and its content below, hidden when
 * the record has no content to show (smart posters).
 */
public class RecordLayout extends LinearLayout {

	private final TextView tvTipo;
	private final TextView tvContenido;

	public RecordLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tvTipo = new TextView(context);
		tvTipo.setTypeface(Typeface.DEFAULT_BOLD);
		tvContenido = new TextView(context);
		addView(tvTipo);
		addView(tvContenido);
	}

	public void setRecord(String tipo, String contenido) {
		tvTipo.setText(tipo);
		tvContenido.setText(contenido);
		tvContenido.setVisibility(contenido == null ? GONE : VISIBLE);
	}
}
