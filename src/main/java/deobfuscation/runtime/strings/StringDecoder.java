/*
 * Looks up fixed strings by long key in a static map, filled once when the class loads; several
 * keys share one value. decode never returns null: a key missing from the map gives an empty
 * string. No code here changes the map after loading, so concurrent decode calls only read it.
 */
package deobfuscation.runtime.strings;

import java.util.HashMap;
import java.util.Map;

/**
 * The strings the obfuscator took out of ResponseParser, by their keys.
 */
public class StringDecoder {
    private static final Map<Long, String> strings = new HashMap<>();

    static {
        strings.put(-52175473788178L, "OK");
        strings.put(-52166883853586L, "OK");
        strings.put(-52188358690066L, "OK");
        strings.put(-52214128493842L, "OK");
        strings.put(-52089574442258L, "Result");
        strings.put(-51969315357970L, "Result");
        strings.put(-52153998951698L, "ResponseParser");
        strings.put(-51965020390674L, "ResponseParser");
        strings.put(-52192653657362L, "");
        strings.put(-52205538559250L, "null");
        // a UTF-8 byte-order mark read as Latin-1
        strings.put(-52106754311442L, "\u00EF\u00BB\u00BF");
        strings.put(-52308617774354L, "https://");
        strings.put(-52227013395730L, "https://");
        strings.put(-48636420736274L, ".PLAYER_STATE");
        strings.put(-48408787469586L, ".NOTIFY_CONTROL");
    }

    public static String decode(long key) {
        String value = strings.get(key);
        return value == null ? "" : value;
    }
}
