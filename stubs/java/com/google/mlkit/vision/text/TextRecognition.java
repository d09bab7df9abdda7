// Stand-in for ML Kit's TextRecognition (ML Kit text recognition is not served by the registry and no served
// package reads text from pictures): hands out a recognizer that finds no text.
package com.google.mlkit.vision.text;

public class TextRecognition {

    private TextRecognition() {
    }

    public static TextRecognizer getClient() {
        return new TextRecognizer();
    }
}
