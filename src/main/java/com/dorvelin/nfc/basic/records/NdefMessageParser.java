/*
 * Turns the records of an NDEF message into objects for display. parse gives one RecordObject per
 * recognised record, with a type label and a content string. getRecordsSmartPoster builds parsed
 * record objects for the records of a smart poster. Both test each record in the same order: URI,
 * text, smart poster, vCard, empty, AAR. The first match wins, records that match none are
 * dropped, and a smart poster record ends the scan.
 */
package com.dorvelin.nfc.basic.records;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * NOTA: image/jpeg  = NO SOPORTADO
 */
public class NdefMessageParser {

	/**
	 * Private constructor: only the static methods are used.
	 */
	private NdefMessageParser() {
	}
	
	public static List<RecordObject> parse(NdefMessage message) {
		return getRecords(message.getRecords());
	}
	
	public static List<ParsedNdefRecord> getRecordsSmartPoster(NdefRecord[] records){
		List<ParsedNdefRecord> elements = new ArrayList<ParsedNdefRecord>();
		
		for(final NdefRecord record : records){
			// Stops at a nested smart poster record
			if (UriRecord.isUri(record)) {
		        elements.add(UriRecord.parse(record));
		    }else if (TextRecord.isText(record)) {
		         elements.add(TextRecord.parse(record));
		    }else if (SmartPoster.isPoster(record)){
		    	break;
		    }else if (VCardRecord.isVCard(record)) {
		    	elements.add(VCardRecord.parse(record));
		    }else if (EmptytRecord.isEmpty(record)) {
				// Empty and AAR records add a null entry. For example, [text, empty, uri] yields
				// [TextRecord, null, UriRecord], so callers must handle nulls.
				elements.add(null);
			}else if (AndroidApplicationRecord.isAAR(record)) {
				elements.add(null);
			}
		}
		
		return elements;
		
	}

	private static List<RecordObject> getRecords(NdefRecord[] records) {
		List<RecordObject> elements = new ArrayList<RecordObject>();
		
		for (final NdefRecord record : records) {
			
			// A fresh object on each pass; it is added only when one of the branches matches.
			RecordObject recordObject = new RecordObject();
			
		    if (UriRecord.isUri(record)) {
		    	String uri_recibida = UriRecord.parse(record).getUri().toString();
		    	recordObject.setContenido(uri_recibida);
		    	recordObject.setTipo("URI Record");
		    	elements.add(recordObject);
		    }else if (TextRecord.isText(record)) {
		    	// Encoding and language are read from the payload's status byte before the text is
		    	// decoded.
		    	recordObject.setEncode(TextRecord.getEncode(record));
		    	recordObject.setLanguage(TextRecord.getLanguage(record));
		    	String texto_recibido = TextRecord.parse(record).getText();
		    	recordObject.setContenido(texto_recibido);
		    	recordObject.setTipo("Text Record");
		    	elements.add(recordObject);
		    }else if (SmartPoster.isPoster(record)){
		    	recordObject.setTipo("SmartPoster");	
		    	elements.add(recordObject);
		    	// Only the type is set for a smart poster, and it is the last entry; any later
		    	// records are not read.
		    	break;
		    }else if (VCardRecord.isVCard(record)) {
		    	recordObject.setTipo("vCard Record");
		    	String nombre_contacto = VCardRecord.parse(record).getDisplayName();
		    	String numero_contacto = VCardRecord.parse(record).getPhone();
		    	// Content has the form "Nombre: <name>\nNumero: <phone>".
		    	recordObject.setContenido("Nombre: "+nombre_contacto+"\nNumero: "+numero_contacto);
		    	elements.add(recordObject);
		    }else if (EmptytRecord.isEmpty(record)) {
		    	recordObject.setTipo("EMPTY");
		    	recordObject.setContenido("EMPTY");
		    	elements.add(recordObject);
		    }else if (AndroidApplicationRecord.isAAR(record)) {
		    	recordObject.setTipo("Android Application Record");
		    	recordObject.setContenido("Unknown");
		    	elements.add(recordObject);
		    }
		}
		return elements;
	}
}
