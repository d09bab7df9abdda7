// Stand-in for ML Kit's TextRecognizer (ML Kit text recognition is not served by the registry): there is no text
// recognition engine here, so every picture completes at once with no text found.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;

public class TextRecognizer implements Closeable {

    TextRecognizer() {
    }

    public Task<Text> process(InputImage image) {
        return Tasks.forResult(new Text(""));
    }

    @Override
    public void close() {
    }
}
