/*
 * Replacement of the outside profile library, which can't be had here: the languages of the
 * application. The language code is the constant's name.
 */
package se.pelrabex.config.application.xml;

public enum Language {

    en("English"), sv("Svenska");

    private final String displayName;

    Language(String displayName) {
        this.displayName = displayName;
    }

    public String getLangCode() {
        return name();
    }

    @Override
    public String toString() {
        return displayName;
    }
}
