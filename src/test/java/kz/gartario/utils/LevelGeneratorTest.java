/*
 * Runs LevelGenerator as a separate java process with the test's class path, inside a temporary
 * folder that the test fills with blocks2.txt to blocks10.txt, then reads back 17.lev to 160.lev
 * and checks their fields. Each list holds 25 shared block names, an empty line, a [****] line and
 * one special name that tells the lists apart.
 */
package kz.gartario.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * The level generator run from the command line in a folder the test makes, on block lists it
 * writes there.
 */
public class LevelGeneratorTest {
    private Path folder;

    @After
    public void removeTheFolder() throws Exception {
        try (Stream<Path> paths = Files.walk(folder)) {
            // Reverse order puts the deepest paths first, so each file is deleted before the
            // folder that holds it.
            paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    @Test
    public void writesLevels17To160InTheLevelFormat() throws Exception {
        folder = Files.createTempDirectory("generator");
        Path levels = Files.createDirectories(folder.resolve("D:/Projects/Games/SpaceRun/data/levels/list")).getParent();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            names.add("block" + i);
        }
        for (int k = 2; k <= 10; k++) {
            List<String> lines = new ArrayList<>(names);
            lines.add("");
            lines.add("[****]");
            lines.add("special" + k);
            Files.write(levels.resolve("list/blocks" + k + ".txt"), lines, StandardCharsets.UTF_8);
        }
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                LevelGenerator.class.getName()).directory(folder.toFile()).inheritIO().start();
        // A non-zero exit code from the generator fails the test before any file is read.
        assertEquals(0, process.waitFor());

        for (int n = 17; n <= 160; n++) {
            // read the way LevelFactory reads a level
            String[] split = new String(Files.readAllBytes(levels.resolve(n + ".lev")), StandardCharsets.UTF_8).split(";");
            // There are sixteen levels to a planet: level 17 is planet 1 and level 160 is planet
            // 9, whose special block is special10 from blocks10.txt.
            int planet = (n - 1) / 16;
            assertEquals(10 + 2 * planet, Float.parseFloat(split[0].trim()), 0);
            assertEquals(20 + 2 * planet, Float.parseFloat(split[1].trim()), 0);
            int count = Integer.parseInt(split[2].trim());
            // Level 17 has round(5.1)+6 = 11 blocks, and level 160 has round(48)+6 = 54.
            assertEquals(Math.round(n * 3.3f / 11f) + 6, count);
            for (int i = 0; i < count; i++) {
                String block = split[3 + i].trim();
                // Every twelfth block, at index 11, 23, 35 and so on, must be a bullet block.
                if ((i + 1) % 12 == 0) {
                    assertTrue(block, block.equals("bullet1Block") || block.equals("bullet2Block"));
                } else {
                    assertTrue(block, names.contains(block) || block.equals("special" + (planet + 1)));
                }
            }
            // each planet's special block opens its first level and, twice, its second
            int v = (n - 1) % 16 + 1;
            // v runs from 1 to 16 within a planet; block indexes are offset by 3 for the three
            // header fields.
            if (v <= 2) {
                assertEquals("special" + (planet + 1), split[3 + 2].trim());
            }
            if (v == 2) {
                assertEquals("special" + (planet + 1), split[3 + 8].trim());
            }
        }
        // The folder holds 144 level files plus the list folder.
        assertEquals(144 + 1, levels.toFile().list().length);
    }
}
