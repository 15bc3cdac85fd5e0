package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import com.mojang.brigadier.CommandDispatcher;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

/**
 * Stand-in for NeoForge's mod loader: reads the mod's META-INF/neoforge.mods.toml, finds its @Mod
 * class by reading annotations (a mixin class must never be loaded), constructs it with the mod
 * bus and posts the registration events.
 */
public final class ModLoader {
    static final String TOML = "META-INF/neoforge.mods.toml";

    private ModLoader() {}

    /**
     * The quoted values of a key in a [[table]] of the first mods.toml on the class path; enough
     * TOML for the one-line entries that a mods.toml holds.
     */
    public static List<String> tomlValues(String table, String key) throws IOException {
        URL toml = ClassLoader.getSystemResource(TOML);
        if (toml == null) {
            throw new IllegalStateException("No " + TOML + " on the class path");
        }
        List<String> values = new ArrayList<>();
        String current = "";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                line = line.trim();
                if (line.startsWith("[")) {
                    current = line.replace("[", "").replace("]", "");
                } else if (current.equals(table) && line.matches(key + "\\s*=\\s*\".*\"")) {
                    values.add(line.substring(line.indexOf('"') + 1, line.length() - 1));
                }
            }
        }
        return values;
    }

    /**
     * Loads the mod as the game does on a client, where one JVM also runs the integrated server.
     */
    public static Object load(IEventBus modBus, CommandDispatcher<CommandSourceStack> dispatcher) throws Exception {
        String modId = tomlValues("mods", "modId").get(0);
        FMLEnvironment.dist = Dist.CLIENT;
        Object mod = Class.forName(findModClass(modId)).getConstructor(IEventBus.class).newInstance(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        return mod;
    }

    private static String findModClass(String modId) throws Exception {
        URI uri = ClassLoader.getSystemResource(TOML).toURI();
        // The mod's classes stand beside its mods.toml, in its jar or its classes folder.
        Path root = uri.getScheme().equals("jar")
            ? FileSystems.newFileSystem(uri, Map.of()).getPath("/")
            : Path.of(uri).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            Iterator<Path> classes = files.filter(f -> f.toString().endsWith(".class")).iterator();
            while (classes.hasNext()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(classes.next())).accept(node, ClassReader.SKIP_CODE);
                for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                    if (annotation.desc.equals("Lnet/neoforged/fml/common/Mod;") && modId.equals(annotation.values.get(1))) {
                        return node.name.replace('/', '.');
                    }
                }
            }
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class beside " + TOML);
    }
}
