/*
 * Immutable holder for a task's title, description, image value and clase string, all fixed at
 * construction.
 */
package com.dorvelin.nfc.basic.model;

public class DefaultTask {
    private final String title;
    private final String description;
    private final int image;
    private final String clase;

    public DefaultTask(String title, String description, int image, String clase) {
        this.title = title;
        this.description = description;
        this.image = image;
        this.clase = clase;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getImage() {
        return image;
    }

    public String getClase() {
        return clase;
    }
}
