// Stand-in for Tenor's GIF API behind KolaServer: a small catalog of placeholder GIFs.
package com.velderex.kola.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for Tenor's GIF API (search and trending) behind KolaServer: a small catalog of
 * placeholder GIFs shipped beside this file in tenor/ (catalog.txt lists them in trending order),
 * answered in the JSON the com.tenor.android.core stand-in parses.
 */
final class TenorCatalog {

    static final class Entry {
        String id;
        String file;
        List<String> tags;
        int width;
        int height;
    }

    final List<Entry> entries = new ArrayList<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();

    TenorCatalog() {
        try {
            String catalog = new String(read("catalog.txt"), StandardCharsets.UTF_8);
            for (String line : catalog.split("\n")) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split(" ", 3);
                Entry e = new Entry();
                e.id = parts[0];
                e.file = parts[1];
                e.tags = Arrays.asList(parts[2].toLowerCase(Locale.ROOT).split(","));
                byte[] gif = read(e.file);
                // Logical screen size, little-endian, right after "GIF89a"
                e.width = (gif[6] & 0xff) | (gif[7] & 0xff) << 8;
                e.height = (gif[8] & 0xff) | (gif[9] & 0xff) << 8;
                files.put(e.file, gif);
                entries.add(e);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Tenor catalog not found", e);
        }
    }

    /** From the class path when stubs/ resources are on it, else from the source tree. */
    private static byte[] read(String name) throws IOException {
        InputStream in = TenorCatalog.class.getResourceAsStream("tenor/" + name);
        if (in == null) {
            File dir = new File(System.getProperty("user.dir"), "stubs/com/velderex/kola/server/tenor");
            in = new FileInputStream(new File(dir, name));
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Entries with a tag holding the whole query, or a tag equal to one of its words. */
    List<Entry> search(String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        List<String> words = Arrays.asList(q.split("\\s+"));
        List<Entry> found = new ArrayList<>();
        for (Entry e : entries) {
            for (String tag : e.tags) {
                if (tag.contains(q) || words.contains(tag)) {
                    found.add(e);
                    break;
                }
            }
        }
        return found;
    }

    /** One page from position pos ("" or absent = 0); "next" is where the following page starts. */
    JsonObject page(List<Entry> list, String pos, int limit, String mediaUrl) {
        int start = pos == null || pos.isEmpty() ? 0 : Integer.parseInt(pos);
        int end = Math.min(list.size(), start + Math.max(limit, 1));
        JsonArray results = new JsonArray();
        for (int i = start; i < end; i++) {
            Entry e = list.get(i);
            JsonObject formats = new JsonObject();
            formats.add("GIF_TINY", media(e, mediaUrl));
            formats.add("GIF_NANO", media(e, mediaUrl));
            JsonArray medias = new JsonArray();
            medias.add(formats);
            JsonArray tags = new JsonArray();
            for (String tag : e.tags) {
                tags.add(tag);
            }
            JsonObject result = new JsonObject();
            result.addProperty("id", e.id);
            result.add("tags", tags);
            result.add("media", medias);
            results.add(result);
        }
        JsonObject o = new JsonObject();
        o.add("results", results);
        o.addProperty("next", String.valueOf(Math.max(end, start)));
        return o;
    }

    private static JsonObject media(Entry e, String mediaUrl) {
        JsonObject m = new JsonObject();
        m.addProperty("url", mediaUrl + e.file);
        // A one-frame GIF is its own still preview
        m.addProperty("preview", mediaUrl + e.file);
        m.addProperty("width", e.width);
        m.addProperty("height", e.height);
        return m;
    }
}
