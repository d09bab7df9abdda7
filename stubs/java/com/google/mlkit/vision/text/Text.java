// Stand-in for ML Kit's Text (ML Kit text recognition is not served by the registry): the text found in a picture.
package com.google.mlkit.vision.text;

public class Text {

    private final String text;

    public Text(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
