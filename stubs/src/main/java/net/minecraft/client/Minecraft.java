package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for the Minecraft client, with its integrated server, as in single player. The window
 * is a fixed GUI size; click, pressKey and typeChar hand a player's input to the current screen
 * as the game's input handler does. As an Executor it runs tasks on the game's thread, at the next
 * frame.
 */
public class Minecraft implements Executor {
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 270;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final Options options = new Options();
    public LocalPlayer player;
    public Screen screen;
    public File gameDirectory = new File(".");
    /** The modifier keys held with the key being delivered (GLFW's mod bits). */
    public int modifiers;
    private final MinecraftServer server = new MinecraftServer();
    private int mouseX = -1;
    private int mouseY = -1;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(GUI_WIDTH, GUI_HEIGHT);
        }
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public boolean click(double x, double y, int button) {
        mouseX = (int) x;
        mouseY = (int) y;
        return screen != null && screen.mouseClicked(x, y, button);
    }

    public boolean pressKey(int keyCode, int modifiers) {
        this.modifiers = modifiers;
        try {
            return screen != null && screen.keyPressed(keyCode, 0, modifiers);
        } finally {
            this.modifiers = 0;
        }
    }

    public boolean typeChar(char c) {
        return screen != null && screen.charTyped(c, 0);
    }

    /**
     * A frame: runs the waiting tasks, then draws the current screen as it would appear, with the
     * mouse where it last clicked.
     */
    public BufferedImage render() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
        GuiGraphics graphics = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        if (screen != null) {
            screen.render(graphics, mouseX, mouseY, 0);
        }
        return graphics.image();
    }
}
