/*
 * Turns an auction item stack into a ScanRecord by reading its hover name and lore lines as plain
 * text. Items whose name reads like a player advertisement are dropped first. The remaining lines
 * are scanned for a price, seller and expiry, and a stack with no price line yields null. The
 * per-unit price is the listed price divided by the stack count.
 */
package com.example.zahtracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

public final class LoreParser {
    // Display-name fragments that mark player advertisement items rather than real listings
    private static final String[] AD_NAME_PATTERNS = {
            "msg on dc",
            "message on dc",
            "discord",
            "disc",
            "dc for",
            "hire",
            "4 hire",
            "for hire",
            "paying",
            "visit my",
            "join my",
            "sale",
            "for sale",
            "4 sale",
            "buy",
            "looking to buy",
            "looking to sell",
            "dm",
            "mail",
            "/mail",
            "items"
    };

    // Each pattern matches only where no letter touches it, so "mail" does not match "chainmail".
    private static final List<Pattern> AD_NAME_MATCHERS = Arrays.stream(AD_NAME_PATTERNS)
            .map(pattern -> Pattern.compile("(?<![a-z])" + Pattern.quote(pattern) + "(?![a-z])"))
            .toList();

    // A number with "," digit groups and an optional "." decimal part, alone or after a "$"
    private static final Pattern AMOUNT = Pattern.compile("([0-9][0-9,]*(?:\\.[0-9]+)?)");
    private static final Pattern DOLLAR_AMOUNT = Pattern.compile("\\$\\s*" + AMOUNT.pattern());

    private LoreParser() {
    }

    /**
     * Every line, including the name, is scanned, and a later match overwrites an earlier one, so
     * the last "$" line sets the price. Lines are lowercased before matching, so seller and expiry
     * come back lowercased. A "$" line with no digits gives a price of 0, which still produces a
     * record.
     */
    public static ScanRecord fromStack(Minecraft client, ItemStack stack) {

        List<String> lines = extractLines(stack);

        String displayName = clean(stack.getHoverName().getString());

        // An ad pattern standing as whole words in the lowercased name rejects the item before any
        // lore is read.
        if (looksLikePlayerAdName(displayName)) {
            return null;
        }

        Double price = null;
        String seller = null;
        String expire = null;

        for (String raw : lines) {

            String line = clean(raw).toLowerCase();

            if (line.contains("$")) {
                price = extractNumber(line);

                System.out.println("[ZAH PARSER] PRICE FOUND: " + price);
            }

            if (line.contains("seller")) {
                seller = extractAfterColon(line);

                System.out.println("[ZAH PARSER] SELLER: " + seller);
            }

            if (line.contains("expire")) {
                expire = extractAfterColon(line);

                System.out.println("[ZAH PARSER] EXPIRE: " + expire);
            }
        }

        if (price == null) {
            return null;
        }

        // Math.max keeps a zero count from dividing by zero; for example, a price of 1,500 on a
        // stack of 3 gives 500 each.
        double unitPrice = price / Math.max(1, stack.getCount());

        // scannedAt is the current wall-clock time, which ItemHistoryScreen uses to sort and
        // window records.
        return new ScanRecord(
                ItemFingerprint.of(stack),
                stack.getItem().toString(),
                displayName,
                stack.getCount(),
                price,
                unitPrice,
                seller,
                expire,
                System.currentTimeMillis()
        );
    }

    /**
     * The hover name goes in first, ahead of any lore lines, so a "$" in the name itself is also
     * read as a price.
     */
    private static List<String> extractLines(ItemStack stack) {

        List<String> lines = new ArrayList<>();

        lines.add(stack.getHoverName().getString());

        ItemLore lore = stack.get(DataComponents.LORE);

        if (lore != null) {
            for (Component component : lore.lines()) {
                lines.add(component.getString());
            }
        }

        return lines;
    }

    private static double extractNumber(String line) {

        // Takes the number after the "$", else the first number on the line, so "$1,500.50 (x2)"
        // gives 1500.5. No number gives 0.
        Matcher matcher = DOLLAR_AMOUNT.matcher(line);

        // The second matcher is built only when the dollar search fails. The assignment makes
        // group(1) read from whichever pattern matched.
        if (!matcher.find() && !(matcher = AMOUNT.matcher(line)).find()) {
            return 0;
        }

        return Double.parseDouble(matcher.group(1).replace(",", ""));
    }

    /**
     * Returns the trimmed text after the first colon, or null when there is none; for example,
     * "seller: bob" gives "bob".
     */
    private static String extractAfterColon(String line) {

        int idx = line.indexOf(":");

        if (idx == -1) {
            return null;
        }

        return line.substring(idx + 1).trim();
    }

    /**
     * Removes each section sign together with the one character after it (the legacy formatting
     * codes), then trims; null becomes an empty string.
     */
    public static String clean(String value) {

        if (value == null) {
            return "";
        }

        return value.replaceAll("§.", "").trim();
    }

    private static boolean looksLikePlayerAdName(String displayName) {

        String normalized = displayName == null ? "" : displayName.toLowerCase();

        for (Pattern pattern : AD_NAME_MATCHERS) {

            if (pattern.matcher(normalized).find()) {
                return true;
            }
        }

        return false;
    }
}
