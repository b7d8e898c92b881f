// Stand-in for the Minecraft game client. It loads the mod from fabric.mod.json as Fabric Loader
// does, then takes one action a line (from the console, or from a test) and runs one client tick
// after each. Chat is printed as "[CHAT] ..." and logged to logs/latest.log, as the game does.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;
import net.minecraft.world.scores.Scoreboard;

import org.lwjgl.glfw.GLFW;

public final class Main {
    private static final List<String> SHOWN = new ArrayList<>();
    private static Path latestLog;

    private final Minecraft client = new Minecraft();
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        // The game reads --gameDir wherever it appears among the arguments; here it is seen only
        // as the first two.
        Path gameDir = Path.of(args.length >= 2 && args[0].equals("--gameDir") ? args[1] : "run");
        Main main = start(gameDir);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            main.input(line);
        }
    }

    /** Begins a fresh log, points Fabric Loader at the game folder and loads the mod. */
    public static Main start(Path gameDir) throws Exception {
        latestLog = gameDir.resolve("logs").resolve("latest.log");
        Files.createDirectories(latestLog.getParent());
        // The game archives the previous latest.log at start; here the file is simply emptied.
        Files.writeString(latestLog, "");
        FabricLoader.getInstance().setGameDir(gameDir);

        Main main = new Main();
        try (var in = Main.class.getResourceAsStream("/fabric.mod.json")) {
            JsonObject mod = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                Class<?> type = Class.forName(entrypoint.getAsString());
                ((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
        // Fabric API passes a command build context as the second argument; here it is null.
        ClientCommandRegistrationCallback.EVENT.invoker().register(main.dispatcher, null);
        show("Client ready; game folder: " + gameDir);
        return main;
    }

    public Minecraft client() {
        return client;
    }

    /** Runs one action and one tick after it, and returns what was shown meanwhile. */
    public List<String> input(String line) throws Exception {
        SHOWN.clear();
        String[] words = line.trim().split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        int pressedKey = -1;
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> {
                    client.level = new ClientLevel();
                    client.player = new LocalPlayer();
                    // The game keeps one final Gui for the client's life; here joining replaces
                    // it, which drops any earlier title, subtitle, action bar, header and footer.
                    client.gui = new Gui();
                }
                case "leave" -> {
                    client.level = null;
                    client.player = null;
                }
                case "chat" -> chat(Component.literal(rest));
                case "sidebar" -> sidebar().setDisplayName(Component.literal(rest));
                case "score" -> client.level.getScoreboard().addScore(sidebar(), new PlayerScoreEntry(rest, null));
                case "actionbar" -> client.gui.setOverlayMessage(Component.literal(rest), false);
                case "title" -> client.gui.setTitle(Component.literal(rest));
                case "subtitle" -> client.gui.setSubtitle(Component.literal(rest));
                case "header" -> client.gui.getTabList().setHeader(Component.literal(rest));
                case "footer" -> client.gui.getTabList().setFooter(Component.literal(rest));
                case "open" -> openContainer(rest);
                case "item" -> putItem(rest);
                case "hover" -> container().hoveredSlot = container().getMenu().slots.get(Integer.parseInt(rest.trim()));
                case "tooltip" -> tooltip();
                case "key" -> {
                    pressedKey = Character.toUpperCase(rest.trim().charAt(0));
                    GLFW.setKey(pressedKey, true);
                    // The game clicks key mappings only while no screen is open.
                    if (client.screen == null) {
                        KeyMapping.click(pressedKey);
                    }
                }
                // Clicks a text field on the open container, such as an anvil's rename box.
                case "field" -> container().setFocused(new EditBox());
                case "bind" -> {
                    String[] parts = rest.trim().split(" ");
                    mapping(parts[0]).setKey(InputConstants.Type.KEYSYM.getOrCreate(Character.toUpperCase(parts[1].charAt(0))));
                }
                case "click" -> button(rest.trim()).onPress();
                case "screenshot" -> screenshot(Path.of(rest.trim()));
                case "close" -> client.setScreen(null);
                case "wait" -> {
                    for (int i = 0; i < Integer.parseInt(rest.trim()); i++) {
                        tick();
                        Thread.sleep(50L);
                    }
                }
                default -> {
                    if (!words[0].startsWith("/")) {
                        throw new IllegalArgumentException("Unknown action: " + words[0]);
                    }
                    try {
                        dispatcher.execute(line.trim().substring(1), Main::chat);
                    } catch (IllegalArgumentException e) {
                        chat(Component.literal(e.getMessage()).withStyle(ChatFormatting.RED));
                    }
                }
            }
        } catch (RuntimeException e) {
            show("[CLIENT] Cannot do '" + line + "': " + e);
        }
        tick();
        if (pressedKey != -1) {
            GLFW.setKey(pressedKey, false);
        }
        return List.copyOf(SHOWN);
    }

    /** Shows a chat line as the chat HUD would, and logs it as the game does. */
    public static void chat(Component message) {
        String link = clickUrl(message);
        show("[CHAT] " + message.getString() + (link == null ? "" : " <click opens " + link + ">"));
        try {
            // The game's log line puts a time and thread before [CHAT]; here it holds only [CHAT]
            // and the text.
            Files.writeString(latestLog, "[CHAT] " + message.getString() + System.lineSeparator(), StandardOpenOption.APPEND);
        } catch (IOException e) {
            show("[CLIENT] Cannot write the log: " + e.getMessage());
        }
    }

    public static void show(String text) {
        System.out.println(text);
        SHOWN.add(text);
    }

    /**
     * The game fires this after each of its ticks, twenty a second, whatever the input; here a
     * tick runs only after an action and once per step of wait.
     */
    private void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    private static String clickUrl(Component component) {
        if (component.getStyle().clickEvent() instanceof ClickEvent.OpenUrl open) {
            return open.uri().toString();
        }
        for (Component sibling : component.getSiblings()) {
            String link = clickUrl(sibling);
            if (link != null) {
                return link;
            }
        }
        return null;
    }

    private Objective sidebar() {
        Scoreboard scoreboard = client.level.getScoreboard();
        Objective sidebar = scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR);
        if (sidebar == null) {
            sidebar = scoreboard.addObjective(new Objective(Component.empty()));
            scoreboard.setDisplayObjective(DisplaySlot.SIDEBAR, sidebar);
        }
        return sidebar;
    }

    /** A 54-slot chest: nine columns of six rows over a 176 x 222 panel. */
    private void openContainer(String title) {
        AbstractContainerMenu menu = new AbstractContainerMenu() {
        };
        for (int i = 0; i < 54; i++) {
            // The game's chest menu also holds the player's 36 inventory slots after these 54;
            // this menu has only the chest's.
            menu.slots.add(new Slot(8 + 18 * (i % 9), 18 + 18 * (i / 9)));
        }
        client.setScreen(new AbstractContainerScreen<>(menu, Component.literal(title)) {
            {
                imageHeight = 222;
            }
        });
    }

    /** "slot count id name[ | lore line]..." */
    private void putItem(String spec) {
        String[] words = spec.trim().split(" ", 4);
        String[] lines = words[3].split(" \\| ");
        ItemStack stack = new ItemStack(new Item(words[2]), Integer.parseInt(words[1]));
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(lines[0]));
        stack.set(DataComponents.LORE, new ItemLore(Arrays.stream(lines).skip(1).map(l -> (Component) Component.literal(l)).toList()));
        container().getMenu().slots.get(Integer.parseInt(words[0])).set(stack);
    }

    /** The hovered stack's name and lore lines, after the tooltip callback has seen them. */
    private void tooltip() {
        Slot hovered = container().hoveredSlot;
        if (hovered == null || hovered.getItem().isEmpty()) {
            throw new IllegalStateException("no item is hovered");
        }
        ItemStack stack = hovered.getItem();
        List<Component> lines = new ArrayList<>();
        lines.add(stack.getHoverName());
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore != null) {
            lines.addAll(lore.lines());
        }
        // The game passes a tooltip context and flag; here both are null.
        ItemTooltipCallback.EVENT.invoker().getTooltip(stack, null, null, lines);
        for (Component line : lines) {
            TextColor color = line.getStyle().color();
            show("[TOOLTIP] " + line.getString() + (color == null ? "" : " {" + color + "}"));
        }
    }

    private AbstractContainerScreen<?> container() {
        if (client.screen instanceof AbstractContainerScreen<?> screen) {
            return screen;
        }
        throw new IllegalStateException("no container is open");
    }

    private static KeyMapping mapping(String name) {
        for (KeyMapping mapping : KeyMapping.ALL) {
            if (mapping.getName().equals(name)) {
                return mapping;
            }
        }
        throw new IllegalStateException("no key mapping '" + name + "'");
    }

    private Button button(String label) {
        if (client.screen != null) {
            for (Button button : client.screen.children()) {
                if (button.getMessage().getString().equals(label)) {
                    return button;
                }
            }
        }
        throw new IllegalStateException("no button '" + label + "' on the screen");
    }

    /** Renders the open screen at twice its scaled size. */
    private void screenshot(Path file) {
        if (client.screen == null) {
            throw new IllegalStateException("no screen is open");
        }
        // The game's screenshot copies the window's frame; this draws only what the open screen
        // draws, on a black image with no world behind it.
        BufferedImage image = new BufferedImage(854 * 2, 480 * 2, BufferedImage.TYPE_INT_RGB);
        client.screen.extractRenderState(new GuiGraphicsExtractor(image, 2), 0, 0, 0f);
        try {
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        show("Saved screenshot to " + file.toAbsolutePath());
    }
}
