// Part of the stand-ins for the app's servers (not the real services): the little JSON the HTTP
// data server stand-in needs, a writer for maps, lists and strings and a reader for one flat object.
package stubs;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

    private Json() {
    }

    /** Writes a Map as an object, a List as an array and anything else as a string. */
    static String write(Object value) {
        StringBuilder sb = new StringBuilder();
        write(value, sb);
        return sb.toString();
    }

    private static void write(Object value, StringBuilder sb) {
        if (value instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (sb.charAt(sb.length() - 1) != '{') sb.append(',');
                write(String.valueOf(e.getKey()), sb);
                sb.append(':');
                write(e.getValue(), sb);
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            for (Object item : (List<?>) value) {
                if (sb.charAt(sb.length() - 1) != '[') sb.append(',');
                write(item, sb);
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : String.valueOf(value).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    /**
     * Reads {"k":"v","n":3,...}: every value as text (strings unescaped, numbers and literals as
     * written, a null value as no entry). Anything else gives an empty map.
     */
    static Map<String, String> readObject(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        try {
            int[] pos = {skip(text, 0)};
            expect(text, pos, '{');
            while (text.charAt(pos[0]) != '}') {
                String key = readString(text, pos);
                expect(text, pos, ':');
                String value;
                if (text.charAt(pos[0]) == '"') {
                    value = readString(text, pos);
                } else {
                    int start = pos[0];
                    while (",}".indexOf(text.charAt(pos[0])) < 0) pos[0]++;
                    value = text.substring(start, pos[0]).trim();
                    if (value.equals("null")) value = null;
                }
                if (value != null) map.put(key, value);
                pos[0] = skip(text, pos[0]);
                if (text.charAt(pos[0]) == ',') pos[0] = skip(text, pos[0] + 1);
            }
        } catch (RuntimeException e) {
            map.clear();
        }
        return map;
    }

    private static String readString(String text, int[] pos) {
        expect(text, pos, '"');
        StringBuilder sb = new StringBuilder();
        int i = pos[0];
        for (char c = text.charAt(i); c != '"'; c = text.charAt(++i)) {
            if (c == '\\') {
                c = text.charAt(++i);
                if (c == 'u') {
                    sb.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    int k = "bfnrt".indexOf(c);
                    sb.append(k < 0 ? c : "\b\f\n\r\t".charAt(k));
                }
            } else {
                sb.append(c);
            }
        }
        pos[0] = skip(text, i + 1);
        return sb.toString();
    }

    private static void expect(String text, int[] pos, char c) {
        if (text.charAt(pos[0]) != c) throw new IllegalArgumentException("expected " + c);
        pos[0] = skip(text, pos[0] + 1);
    }

    private static int skip(String text, int i) {
        while (Character.isWhitespace(text.charAt(i))) i++;
        return i;
    }
}
