// Stand-in for Minecraft's ResourceManager: reads <root>/<namespace>/<path> (assets or data) from the classpath.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final String root;

    public ResourceManager() { this("assets"); }
    public ResourceManager(String root) { this.root = root; }

    public Optional<Resource> m_213713_(ResourceLocation id) {
        // The first classpath match is taken, whereas Minecraft's manager gives the resource from
        // the highest-priority pack.
        URL url = ResourceManager.class.getClassLoader().getResource(root + "/" + id.m_135827_() + "/" + id.m_135815_());
        return url == null ? Optional.empty() : Optional.of(new Resource(url));
    }

    public InputStream m_215595_(ResourceLocation id) throws IOException {
        return m_213713_(id).orElseThrow(() -> new FileNotFoundException(id.toString())).m_215507_();
    }

    /** The resources under {@code <root>/<namespace>/<folder>/}, by namespace and path. */
    public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new LinkedHashMap<>();
        list(root).forEach((path, url) -> {
            String[] split = path.split("/", 2);
            if (split.length < 2 || !split[1].startsWith(folder + "/")) return;
            // A file whose name has characters outside the allowed set throws here, whereas
            // Minecraft's packs skip such a file with a warning.
            ResourceLocation id = new ResourceLocation(split[0], split[1]);
            if (filter.test(id)) out.put(id, new Resource(url));
        });
        return out;
    }

    /** The JSON files under {@code <root>/<namespace>/<folder>/}, parsed, by namespace and their path in the folder without ".json". */
    public Map<ResourceLocation, JsonObject> readJson(String folder) {
        Map<ResourceLocation, JsonObject> out = new LinkedHashMap<>();
        m_214159_(folder, id -> id.m_135815_().endsWith(".json")).forEach((file, resource) -> {
            String path = file.m_135815_();
            try (Reader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
                out.put(new ResourceLocation(file.m_135827_(), path.substring(folder.length() + 1, path.length() - 5)), JsonParser.parseReader(reader).getAsJsonObject());
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Couldn't read " + file, e);
            }
        });
        return out;
    }

    private static final Map<String, Map<String, URL>> LISTED = new ConcurrentHashMap<>();

    /** Every file under a classpath folder (in directories and jars), by its path inside that folder; the classpath is walked once a folder. */
    public static Map<String, URL> list(String folder) {
        // The listing is cached per folder for the life of the process, so a later reload never
        // sees added files, unlike Minecraft's reloadable packs.
        return LISTED.computeIfAbsent(folder, ResourceManager::walk);
    }

    private static Map<String, URL> walk(String folder) {
        Map<String, URL> out = new TreeMap<>();
        try {
            Enumeration<URL> roots = ResourceManager.class.getClassLoader().getResources(folder);
            for (URL url : Collections.list(roots)) {
                if (url.getProtocol().equals("file")) {
                    Path base = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                            out.putIfAbsent(base.relativize(file).toString().replace(File.separatorChar, '/'), file.toUri().toURL());
                        }
                    }
                } else if (url.openConnection() instanceof JarURLConnection connection) {
                    JarFile jar = connection.getJarFile();
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        if (!entry.isDirectory() && entry.getName().startsWith(folder + "/")) {
                            out.putIfAbsent(entry.getName().substring(folder.length() + 1), ResourceManager.class.getClassLoader().getResource(entry.getName()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Couldn't list " + folder, e);
        }
        return out;
    }
}
