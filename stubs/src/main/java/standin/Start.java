package standin;

import java.io.File;
import java.util.UUID;

import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * The start: loads the mod in the stand-in host, gives the player a writable book and two photos
 * (one in an album), opens Scholar's editor on the book in hand and writes that screen to a PNG.
 */
public final class Start {
    private Start() {}

    public static void main(String[] args) throws Exception {
        File gameDirectory = new File(args.length > 0 ? args[0] : "run");
        Host.newGame(gameDirectory);
        UUID loose = UUID.nameUUIDFromBytes("loose photo".getBytes());
        UUID kept = UUID.nameUUIDFromBytes("album photo".getBytes());
        Host.storeImage(loose, 0xFF3A7BD5);
        Host.storeImage(kept, 0xFFD5A23A);
        Host.give(0, Host.writableBook("A book written in the stand-in host."));
        Host.give(1, Host.photo(loose, "Dev"));
        Host.give(2, Host.album(Host.photo(kept, "Alex")));
        Host.openEditor();
        File png = Host.writePng(new File(gameDirectory, "editor.png"));
        System.out.println("Editor screen: " + png.getAbsolutePath());
        System.out.println("Commands: " + Host.server().getCommands().getCommandNames());
        System.out.println("Payloads: " + PayloadRegistrar.TO_SERVER.keySet());
    }
}
