// Stand-in for Fabric API's ItemTooltipCallback: fired with a stack's tooltip lines before they show.
// The tooltip context and flag, which the mod does not read, are plain objects here.
package net.fabricmc.fabric.api.client.item.v1;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public interface ItemTooltipCallback {
    Event<ItemTooltipCallback> EVENT = new Event<>(listeners -> (stack, context, type, lines) -> {
        for (ItemTooltipCallback listener : listeners) {
            listener.getTooltip(stack, context, type, lines);
        }
    });

    void getTooltip(ItemStack stack, Object context, Object type, List<Component> lines);
}
