package net.evmetec;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The mod's settings, read from {@code config/evmetec-common.toml}. A missing file is written
 * from the defaults the mod ships; a changed file is read again on the next refresh.
 */
public class EvmetecConfig {

    public static final Path FILE = Path.of("config", "evmetec-common.toml");

    /** Whether Evmetecs and Omnitrix wearers exclude each other. */
    public static boolean omnitrixConflict = true;

    private static long readAt = -1L;

    public static void refresh() {
        try {
            if (!Files.exists(FILE)) {
                try (InputStream defaults = EvmetecConfig.class.getResourceAsStream("/evmetec-common.toml")) {
                    if (defaults == null) return;
                    Files.createDirectories(FILE.getParent());
                    Files.copy(defaults, FILE);
                }
            }
            long modified = Files.getLastModifiedTime(FILE).toMillis();
            if (modified == readAt) return;
            readAt = modified;
            for (String line : Files.readAllLines(FILE)) {
                String[] pair = line.split("#", 2)[0].split("=", 2);
                if (pair.length == 2 && pair[0].trim().equals("omnitrixConflict")) {
                    omnitrixConflict = Boolean.parseBoolean(pair[1].trim());
                }
            }
        } catch (Exception e) {
            EvmetecMod.LOGGER.warn("Couldn't read {}", FILE, e);
        }
    }
}
