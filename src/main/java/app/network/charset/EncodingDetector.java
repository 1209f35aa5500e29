/*
 * Guesses a file's text encoding from its bytes with juniversalchardet, and gives UTF-8 when it
 * makes no guess.
 */
package app.network.charset;

import org.mozilla.universalchardet.UniversalDetector;

import java.io.File;
import java.io.IOException;

public class EncodingDetector {

    public static String detect(String path) throws IOException {
        String charset = UniversalDetector.detectCharset(new File(path));
        return charset == null ? "UTF-8" : charset;
    }
}
