// Stand-in for Minecraft's ResourceManager: the server's data pack is every data/ folder on the classpath.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    /** listResources: the files under data/<ns>/<path>/, keyed <ns>:<path>/<file> when the filter accepts the id. */
    public Map<ResourceLocation, Path> m_214159_(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Path> found = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(getClass().getClassLoader().getResources("data"))) {
                URI uri = url.toURI();
                Path data = uri.getScheme().equals("jar") ? jar(uri).getPath("/data") : Paths.get(uri);
                try (Stream<Path> files = Files.walk(data)) {
                    for (Path f : (Iterable<Path>) files::iterator) {
                        Path rel = data.relativize(f);
                        if (rel.getNameCount() < 2 || !Files.isRegularFile(f)) continue;
                        String file = rel.subpath(1, rel.getNameCount()).toString().replace('\\', '/');
                        ResourceLocation id = new ResourceLocation(rel.getName(0).toString(), file);
                        // Matches come back as file Paths from every classpath data folder, and a
                        // later folder with the same id replaces the earlier entry. Minecraft
                        // instead returns Resource objects from its ordered packs.
                        if (file.startsWith(path + "/") && filter.test(id)) found.put(id, f);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static FileSystem jar(URI uri) throws IOException {
        try {
            return FileSystems.getFileSystem(uri);
        } catch (FileSystemNotFoundException e) {
            return FileSystems.newFileSystem(uri, Map.of());
        }
    }
}
