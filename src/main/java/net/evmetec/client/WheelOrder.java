package net.evmetec.client;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.evmetec.EvmetecMod;
import net.evmetec.alien.AlienForms;

/**
 * Client-side alien wheel order: persists the player's arrangement of the wheel entries to
 * {@code config/evmetec-wheel-order.txt}. Unknown entries in the file are skipped and any default entry missing
 * from it is appended, so new forms always show up.
 */
public class WheelOrder {

    private static List<String> order;

    /** The default arrangement: {@link AlienForms#ALIENS}, then "mutant" and "mob_mutant". */
    public static List<String> defaults() {
        List<String> list = new ArrayList<>(Arrays.asList(AlienForms.ALIENS));
        list.add("mutant");
        list.add("mob_mutant");
        return list;
    }

    private static Path file() {
        return Minecraft.m_91087_().f_91069_.toPath().resolve("config").resolve("evmetec-wheel-order.txt");
    }

    public static List<String> get() {
        if (order == null) {
            order = new ArrayList<>();
            try {
                Path file = file();
                if (Files.exists(file)) {
                    for (String alien : Files.readString(file, StandardCharsets.UTF_8).trim().split(",")) {
                        if (defaults().contains(alien.trim()) && !order.contains(alien.trim())) order.add(alien.trim());
                    }
                }
            } catch (Exception e) {
                EvmetecMod.LOGGER.warn("Couldn't read the alien wheel order", e);
            }
            for (String alien : defaults()) if (!order.contains(alien)) order.add(alien);
        }
        return order;
    }

    private static void save() {
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), String.join(",", get()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            EvmetecMod.LOGGER.warn("Couldn't save the alien wheel order", e);
        }
    }

    /** Swaps {@code alien} with the entry {@code by} slots over (negative = toward the front). */
    public static void move(String alien, int by) {
        List<String> list = get();
        int i = list.indexOf(alien);
        int j = i + by;
        if (i < 0 || j < 0 || j >= list.size()) return;
        list.set(i, list.get(j));
        list.set(j, alien);
        save();
    }

    public static void reset() {
        order = defaults();
        save();
    }

    public static String[] sort(String[] options, String prefix) {
        List<String> sorted = new ArrayList<>();
        for (String alien : get()) {
            String key = prefix + alien;
            if (Arrays.asList(options).contains(key)) sorted.add(key);
        }
        for (String option : options) if (!sorted.contains(option)) sorted.add(option);
        return sorted.toArray(new String[0]);
    }
}
