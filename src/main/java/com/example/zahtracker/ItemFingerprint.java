/*
 * Identifies an item by its shown hover name joined to its item's string form, as "name|itemId".
 */
package com.example.zahtracker;

import net.minecraft.world.item.ItemStack;

public final class ItemFingerprint {
	private ItemFingerprint() {
	}

	public static String of(ItemStack stack) {
		String itemId = stack.getItem().toString();
		String name = stack.getHoverName().getString();
		return name + "|" + itemId;
	}
}
