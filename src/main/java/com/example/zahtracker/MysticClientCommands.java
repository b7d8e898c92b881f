/*
 * Registers client-side chat commands under two root names that have identical trees. website and
 * site post a clickable site link. tooltips on, off, toggle and status change or report the shared
 * ClientOptions tooltip setting. Each handler returns 1 as Brigadier's success count and echoes
 * the resulting state in chat.
 */
package com.example.zahtracker;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public final class MysticClientCommands {
    private MysticClientCommands() {
    }

    public static void register(ClientOptions options) {
        // The callback runs whenever the client builds its command dispatcher, and each time it
        // registers both roots with the same options instance.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(rootCommand("mysticahtracker", options));
            dispatcher.register(rootCommand("mysticprices", options));
        });
    }

    /**
     * Builds one literal tree under the given root name. The root or tooltips node typed alone has
     * no executes, so Brigadier rejects it as an incomplete command.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> rootCommand(String command, ClientOptions options) {
        return LiteralArgumentBuilder.<FabricClientCommandSource>literal(command)
                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("website")
                        .executes(context -> sendWebsiteLink(context.getSource())))
                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("site")
                        .executes(context -> sendWebsiteLink(context.getSource())))
                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("tooltips")
                        .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("on")
                                .executes(context -> setTooltips(context.getSource(), options, true)))
                        .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("off")
                                .executes(context -> setTooltips(context.getSource(), options, false)))
                        .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("toggle")
                                .executes(context -> {
                                    // toggleTooltips returns the new value, and that value is what
                                    // gets reported.
                                    boolean enabled = options.toggleTooltips();
                                    sendState(context.getSource(), enabled);
                                    return 1;
                                }))
                        .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("status")
                                .executes(context -> {
                                    sendState(context.getSource(), options.showTooltips());
                                    return 1;
                                })));
    }

    /**
     * Stores the requested value and echoes that same value back, without re-reading options.
     */
    private static int setTooltips(FabricClientCommandSource source, ClientOptions options, boolean enabled) {
        options.setShowTooltips(enabled);
        sendState(source, enabled);
        return 1;
    }

    /**
     * Sends feedback only to the local player, with ON in green or OFF in red after the grey
     * prefix.
     */
    private static void sendState(FabricClientCommandSource source, boolean enabled) {
        source.sendFeedback(Component.literal("Mystic tooltips are now ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(enabled ? "ON" : "OFF")
                        .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED)));
    }

    private static int sendWebsiteLink(FabricClientCommandSource source) {
        source.sendFeedback(Component.literal("Mystic Price Tracker: ").withStyle(ChatFormatting.GRAY)
                .append(WebsiteLinks.clickablePublicLink()));
        return 1;
    }
}
