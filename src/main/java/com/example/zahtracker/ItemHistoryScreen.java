/*
 * Shows a full-screen price history for one auction item in the current realm. tryOpen finds the
 * hovered slot of an open container screen, fingerprints its stack and loads the stored records
 * for it. The constructor sorts those records by scan time and keeps the ones within thirty days
 * of the newest. Rendering then draws three stat boxes, a date-by-price line graph of that window,
 * and the latest price and sample counts. The four buttons added in init share pendingAction and
 * pendingActionUntil, so a clear action needs two clicks of the same button, and a completed clear
 * closes the screen.
 */
package com.example.zahtracker;

import com.example.zahtracker.mixin.AbstractContainerScreenAccessor;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class ItemHistoryScreen extends Screen {
    /**
     * Both formatters use the system default zone, so labels show local time. TIME_FMT gives
     * month-day plus 24-hour time for the Last seen box, and DATE_FMT gives a short month/day for
     * the graph's x-axis.
     */
    private static final DateTimeFormatter TIME_FMT = DateTimeFormatter.ofPattern("MM-dd HH:mm")
            .withZone(ZoneId.systemDefault());
    private static final DateTimeFormatter DATE_FMT = DateTimeFormatter.ofPattern("M/d")
            .withZone(ZoneId.systemDefault());
    /**
     * Thirty days is 30 × 86,400,000 = 2,592,000,000 milliseconds, which is above the int range,
     * so the L on the first factor keeps the whole product in long arithmetic.
     */
    private static final long THIRTY_DAYS_MS = 30L * 24 * 60 * 60 * 1000;
    private final String titleName;
    private final String fingerprint;
    private final HistoryStore store;
    private final List<ScanRecord> records;
    /**
     * Records at or after windowStart, in time order. The stat boxes and graph use these, while
     * the latest price and the total sample count use all records.
     */
    private final List<ScanRecord> windowRecords;
    /**
     * windowEnd is the newest scan time and windowStart is thirty days before it, so the window is
     * anchored to the data rather than to the current clock.
     */
    private final long windowStart;
    private final long windowEnd;
    /**
     * Holds which clear button was clicked first ("item", "realm" or "all") and the
     * epoch-millisecond deadline for the confirming second click; null means no clear is armed.
     */
    private String pendingAction;
    private long pendingActionUntil;

    /**
     * records must be non-empty because its last element is read directly; tryOpen checks this
     * before constructing. Sorting by scannedAt puts the newest record last. Example: scans on day
     * 0, day 20 and day 45 give windowEnd at day 45 and windowStart at day 15, so windowRecords
     * holds only the day 20 and day 45 scans.
     */
    protected ItemHistoryScreen(String titleName, String fingerprint, List<ScanRecord> records, HistoryStore store) {
        super(Component.literal("Mystic Price Tracker History"));
        this.titleName = titleName;
        this.fingerprint = fingerprint;
        this.store = store;
        this.records = records.stream().sorted(Comparator.comparingLong(ScanRecord::scannedAt)).toList();
        this.windowEnd = this.records.get(this.records.size() - 1).scannedAt();
        this.windowStart = this.windowEnd - THIRTY_DAYS_MS;
        List<ScanRecord> filtered = new ArrayList<>();
        for (ScanRecord record : this.records) {
            if (record.scannedAt() >= this.windowStart) {
                filtered.add(record);
            }
        }
        this.windowRecords = filtered.isEmpty() ? this.records : List.copyOf(filtered);
    }

    /**
     * Each guard sends the player one chat hint and returns without opening anything, checked in
     * this order: realm not yet detected, no container screen open, no hovered slot, empty slot,
     * and no stored history for the fingerprint in the current realm. Messages are skipped when
     * there is no player.
     */
    public static void tryOpen(Minecraft client, HistoryStore store) {
        if (!RealmContext.isKnown()) {
            if (client.player != null) {
                client.player.sendSystemMessage(Branding.prefixed("Waiting for realm detection. Open the auction house again in a moment."));
            }
            return;
        }
        if (!(client.screen instanceof AbstractContainerScreen<?> screen)) {
            if (client.player != null) {
                client.player.sendSystemMessage(Branding.prefixed("Open an auction screen and hover an item first."));
            }
            return;
        }
        Slot focused = findHoveredSlot(client, screen);
        if (focused == null) {
            if (client.player != null) {
                client.player.sendSystemMessage(Branding.prefixed("Hover an auction item first."));
            }
            return;
        }
        ItemStack stack = focused.getItem();
        if (stack.isEmpty()) {
            if (client.player != null) {
                client.player.sendSystemMessage(Branding.prefixed("The hovered slot is empty."));
            }
            return;
        }
        String fingerprint = ItemFingerprint.of(stack);
        List<ScanRecord> records = store.historyFor(RealmContext.realmKey(), fingerprint);
        if (records.isEmpty()) {
            if (client.player != null) {
                client.player.sendSystemMessage(Branding.prefixed("No " + RealmContext.realmName() + " history for the hovered item yet."));
            }
            return;
        }
        // setScreen replaces the container screen with this one, so the hover name is read as a
        // plain string here rather than later from the slot.
        client.setScreen(new ItemHistoryScreen(stack.getHoverName().getString(), fingerprint, records, store));
    }

    @Override
    protected void init() {
        super.init();
        // The buttons sit in one row 72 pixels above the bottom, each 100 wide with 8-pixel gaps,
        // placed from the right edge at width-468, -360, -252 and -144, so the last one ends 44
        // pixels short of the right edge.
        int buttonY = height - 72;
        addRenderableWidget(Button.builder(Component.literal("Website"), button -> WebsiteLinks.openPublicWebsite())
                .bounds(width - 468, buttonY, 100, 20)
                .build());
        // The three clear buttons only arm or confirm a purge through handlePurge; a single click
        // never clears anything.
        addRenderableWidget(Button.builder(Component.literal("Clear Item"), button -> handlePurge("item"))
                .bounds(width - 360, buttonY, 100, 20)
                .build());
        addRenderableWidget(Button.builder(Component.literal("Clear Realm"), button -> handlePurge("realm"))
                .bounds(width - 252, buttonY, 100, 20)
                .build());
        addRenderableWidget(Button.builder(Component.literal("Clear All"), button -> handlePurge("all"))
                .bounds(width - 144, buttonY, 100, 20)
                .build());
    }

    /**
     * Prefers the screen's own focused slot, read through the accessor mixin. The hit test
     * converts the mouse to scaled GUI coordinates and offsets each slot by the container's left
     * and top. Right and bottom edges are exclusive, so a point at exactly slotLeft + 16 falls
     * outside that slot. It returns the first match in menu order, or null.
     */
    private static Slot findHoveredSlot(Minecraft client, AbstractContainerScreen<?> screen) {
        AbstractContainerScreenAccessor accessor = (AbstractContainerScreenAccessor) screen;
        Slot focused = accessor.getFocusedSlot();
        if (focused != null) {
            return focused;
        }
        // Fall back to hit-testing the mouse position against each 16x16 slot
        double scaledMouseX = client.mouseHandler.getScaledXPos(client.getWindow());
        double scaledMouseY = client.mouseHandler.getScaledYPos(client.getWindow());
        int left = accessor.getLeft();
        int top = accessor.getTop();
        for (Slot slot : screen.getMenu().slots) {
            int slotLeft = left + slot.x;
            int slotTop = top + slot.y;
            if (scaledMouseX >= slotLeft && scaledMouseX < slotLeft + 16 && scaledMouseY >= slotTop && scaledMouseY < slotTop + 16) {
                return slot;
            }
        }
        return null;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // The background layers are painted first and super.extractRenderState is called last, so
        // the buttons are drawn over the panel.
        context.fill(0, 0, width, height, 0xC0080C1A);
        context.fill(0, 0, width, height / 2, 0x2200D8FF);
        context.fill(0, height / 3, width, height, 0x18005EFF);
        // The panel keeps a 40-pixel margin on the left, right and bottom and a 30-pixel margin on
        // top; all later coordinates are offsets from these edges.
        int left = 40;
        int top = 30;
        int right = width - 40;
        int bottom = height - 40;
        context.fill(left, top, right, bottom, 0xE0101324);
        context.fill(left, top, right, top + 24, 0x4420CFFF);
        drawBorder(context, left, top, right - left, bottom - top, 0xFFFFFFFF);
        context.text(font, Branding.brandText(), left + 10, top + 8, 0xFFFFFFFF, false);
        context.text(font, Component.literal(titleName).withStyle(ChatFormatting.YELLOW), left + 10, top + 26, 0xFFFFFFFF, false);
        context.text(font, Component.literal(RealmContext.realmName() + " | last 30 days"), left + 10, top + 38, 0xFF9FD8FF, false);
        context.text(font, Component.literal("Press Esc to return"), right - 110, top + 10, 0xFFAAAAAA, false);
        int statsTop = top + 56;
        int statsBottom = statsTop + 38;
        int statsGap = 12;
        // Three equal stat boxes share the panel width minus 10-pixel insets on each side and two
        // 12-pixel gaps. For a panel 400 wide that is (400 - 20 - 24) / 3 = 118 pixels each, with
        // integer division dropping any remainder.
        int statsWidth = (right - left - 20 - statsGap * 2) / 3;
        // Low and high are taken over windowRecords only. Last seen reads the last window record,
        // which is the newest scan because the list is in time order.
        drawStatBox(context, left + 10, statsTop, statsWidth, statsBottom - statsTop, "30d Low Each", formatPrice(windowRecords.stream().mapToDouble(ScanRecord::unitPrice).min().orElse(0)), 0xFF73FF73);
        drawStatBox(context, left + 10 + statsWidth + statsGap, statsTop, statsWidth, statsBottom - statsTop, "30d High Each", formatPrice(windowRecords.stream().mapToDouble(ScanRecord::unitPrice).max().orElse(0)), 0xFFFF7373);
        drawStatBox(context, left + 10 + (statsWidth + statsGap) * 2, statsTop, statsWidth, statsBottom - statsTop, "Last seen", TIME_FMT.format(Instant.ofEpochMilli(windowRecords.get(windowRecords.size() - 1).scannedAt())), 0xFFE0E0E0);

        // The graph starts 74 pixels in from the panel's left edge, leaving room for y-axis price
        // labels drawn 58 pixels left of it. It ends 76 pixels above the panel bottom to fit the
        // date labels, axis title and the text lines below.
        int graphLeft = left + 74;
        int graphTop = statsBottom + 20;
        int graphRight = right - 18;
        int graphBottom = bottom - 76;
        context.fill(graphLeft, graphTop, graphRight, graphBottom, 0xF90D1222);
        context.fill(graphLeft, graphTop, graphRight, graphTop + 10, 0x2415D7FF);
        drawBorder(context, graphLeft, graphTop, graphRight - graphLeft, graphBottom - graphTop, 0xFF4ACBFF);
        if (!windowRecords.isEmpty()) {
            drawGraph(context, graphLeft, graphTop, graphRight, graphBottom);
        }
        context.text(font, Component.literal("Price each ($)"), graphLeft - 6, graphTop - 14, 0xFF8FDFFF, false);
        context.text(font, Component.literal("Date"), graphLeft, graphBottom + 18, 0xFF8FDFFF, false);
        // Latest each comes from the full record list. Samples shows window count over total
        // count, for example 2 / 3 when one scan is older than thirty days.
        ScanRecord last = records.get(records.size() - 1);
        context.text(font, Component.literal("Latest each: $" + String.format("%.2f", last.unitPrice())), left + 10, bottom - 52, 0xFF8FE3FF, false);
        context.text(font, Component.literal("Samples: " + windowRecords.size() + " / " + records.size()), left + 10, bottom - 38, 0xFF9FD8FF, false);
        // The confirm hint shows only until the 4-second deadline passes. After that the armed
        // action is still stored, but handlePurge treats the next click as a fresh first click.
        if (pendingAction != null && System.currentTimeMillis() < pendingActionUntil) {
            context.text(font, Component.literal(confirmText()).withStyle(ChatFormatting.RED), left + 10, bottom - 24, 0xFFFF7A7A, false);
        }
        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    // A purge runs only when the same button is clicked again within 4 seconds
    private void handlePurge(String action) {
        // A click that matches the armed action before its deadline runs the store call and
        // disarms. It then reports in chat, from the call's boolean result, whether anything was
        // removed, and closes the screen. Any other click, including a different button or a late
        // repeat, just arms this action with a new deadline, so switching buttons restarts the
        // two-click sequence.
        long now = System.currentTimeMillis();
        if (action.equals(pendingAction) && now <= pendingActionUntil) {
            boolean changed = switch (action) {
                case "item" -> store.clearItem(RealmContext.realmKey(), fingerprint);
                case "realm" -> store.clearRealm(RealmContext.realmKey());
                case "all" -> store.clearAll();
                default -> false;
            };
            pendingAction = null;
            pendingActionUntil = 0L;
            if (minecraft != null && minecraft.player != null) {
                minecraft.player.sendSystemMessage(Branding.prefixed(changed ? successText(action) : nothingToClearText(action)));
            }
            if (minecraft != null) {
                // setScreen(null) closes to the game rather than back to the container screen that
                // was open before.
                minecraft.setScreen(null);
            }
            return;
        }
        pendingAction = action;
        pendingActionUntil = now + 4000L;
    }

    /**
     * Called only while pendingAction is non-null, which the render check ensures; a switch on a
     * null String throws NullPointerException.
     */
    private String confirmText() {
        return switch (pendingAction) {
            case "item" -> "Click Clear Item again to confirm";
            case "realm" -> "Click Clear Realm again to confirm";
            case "all" -> "Click Clear All again to confirm";
            default -> "";
        };
    }

    /**
     * successText and nothingToClearText read the realm name when called, so they name the realm
     * that is current when the purge runs.
     */
    private String successText(String action) {
        return switch (action) {
            case "item" -> "Cleared history for this item in " + RealmContext.realmName() + ".";
            case "realm" -> "Cleared all history for " + RealmContext.realmName() + ".";
            case "all" -> "Cleared all tracked history.";
            default -> "History cleared.";
        };
    }

    private String nothingToClearText(String action) {
        return switch (action) {
            case "item" -> "No item history to clear in " + RealmContext.realmName() + ".";
            case "realm" -> "No realm history to clear for " + RealmContext.realmName() + ".";
            case "all" -> "No tracked history to clear.";
            default -> "Nothing to clear.";
        };
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Scales each window record into the box: x by its time between windowStart and windowEnd, and
     * y by its price between the window minimum and maximum, with higher prices nearer the top. If
     * all prices are equal, max becomes min + 1, so the division stays valid and every point sits
     * on the bottom line. Example: prices 10, 15 and 20 in a box 100 high land at bottom, bottom -
     * 50 and bottom - 100.
     */
    private void drawGraph(GuiGraphicsExtractor context, int left, int top, int right, int bottom) {
        double min = windowRecords.stream().mapToDouble(ScanRecord::unitPrice).min().orElse(0);
        double max = windowRecords.stream().mapToDouble(ScanRecord::unitPrice).max().orElse(1);
        if (max <= min) {
            max = min + 1;
        }
        int count = windowRecords.size();
        drawGrid(context, left, top, right, bottom);
        drawYAxisLabel(context, left, top, bottom, max, 0.0);
        drawYAxisLabel(context, left, top, bottom, min + (max - min) * 0.5, 0.5);
        drawYAxisLabel(context, left, top, bottom, min, 1.0);
        drawXAxisLabels(context, left, bottom, right);
        int prevX = -1;
        int prevY = -1;
        for (int i = 0; i < count; i++) {
            ScanRecord r = windowRecords.get(i);
            // normX is 0 at windowStart and 1 at the newest scan, so the last point always lands
            // on the right edge.
            double normX = (windowEnd == windowStart) ? 1.0 : ((double) (r.scannedAt() - windowStart)) / (windowEnd - windowStart);
            double normY = (r.unitPrice() - min) / (max - min);
            int x = left + (int) Math.round(normX * (right - left));
            int y = bottom - (int) Math.round(normY * (bottom - top));
            // Each point is a 5×5 square centred on x,y, and a line joins it to the previous
            // point; a prevX of -1 means there is no previous point yet.
            context.fill(x - 2, y - 2, x + 3, y + 3, 0xFFFFFFFF);
            if (prevX != -1) {
                drawLine(context, prevX, prevY, x, y, 0xFF58D8FF);
            }
            prevX = x;
            prevY = y;
        }
    }

    /**
     * ratioFromTop places the label at 0.0 (top) for the maximum, 0.5 for the midpoint and 1.0
     * (bottom) for the minimum; the 4-pixel lift roughly centres the text on that height.
     */
    private void drawYAxisLabel(GuiGraphicsExtractor context, int left, int top, int bottom, double value, double ratioFromTop) {
        int y = top + (int) Math.round((bottom - top) * ratioFromTop);
        context.text(font, Component.literal(formatPrice(value)), left - 58, y - 4, 0xFF9FD8FF, false);
    }

    /**
     * Seven labels at ratios 0, 1/6 and so on up to 1 span the thirty-day window, about five days
     * apart. Each is shifted 10 pixels left to sit under its grid line.
     */
    private void drawXAxisLabels(GuiGraphicsExtractor context, int left, int bottom, int right) {
        for (int i = 0; i <= 6; i++) {
            double ratio = i / 6.0;
            long time = windowStart + Math.round((windowEnd - windowStart) * ratio);
            int x = left + (int) Math.round((right - left) * ratio);
            context.text(font, Component.literal(DATE_FMT.format(Instant.ofEpochMilli(time))), x - 10, bottom + 6, 0xFF9FD8FF, false);
        }
    }

    /**
     * Draws the bottom and left axis lines plus faint guides. Two horizontal guides sit at thirds
     * of the height, and six vertical guides sit at sixths of the width, the last on the right
     * edge, lining up with the date labels.
     */
    private void drawGrid(GuiGraphicsExtractor context, int left, int top, int right, int bottom) {
        context.fill(left, bottom - 1, right, bottom, 0xFF666666);
        context.fill(left, top, left + 1, bottom, 0xFF666666);
        for (int i = 1; i <= 2; i++) {
            int y = top + (bottom - top) * i / 3;
            context.fill(left, y, right, y + 1, 0x223B5D88);
        }
        for (int i = 1; i <= 6; i++) {
            int x = left + (right - left) * i / 6;
            context.fill(x, top, x + 1, bottom, 0x224AD8FF);
        }
    }

    private void drawStatBox(GuiGraphicsExtractor context, int left, int top, int width, int height, String label, String value, int valueColor) {
        context.fill(left, top, left + width, top + height, 0x77203146);
        context.fill(left, top, left + width, top + 1, 0xFF1FE0FF);
        context.text(font, Component.literal(label), left + 8, top + 7, 0xFF9FD8FF, false);
        context.text(font, Component.literal(value), left + 8, top + 20, valueColor, false);
    }

    /**
     * The four one-pixel lines lie inside the given rectangle, so the border takes the outermost
     * pixels of the width-by-height area.
     */
    private void drawBorder(GuiGraphicsExtractor context, int left, int top, int width, int height, int color) {
        context.fill(left, top, left + width, top + 1, color);
        context.fill(left, top + height - 1, left + width, top + height, color);
        context.fill(left, top, left + 1, top + height, color);
        context.fill(left + width - 1, top, left + width, top + height, color);
    }

    /**
     * Uses the largest suffix the absolute value reaches, so negatives scale the same way. For
     * example, 1,234 gives 1.2K, 2,500,000 gives 2.50M, 3,100,000,000 gives 3.10B, and 999 stays
     * 999 with no decimals.
     */
    private String formatPrice(double value) {
        double abs = Math.abs(value);
        if (abs >= 1_000_000_000) {
            return String.format("%.2fB", value / 1_000_000_000.0);
        }
        if (abs >= 1_000_000) {
            return String.format("%.2fM", value / 1_000_000.0);
        }
        if (abs >= 1_000) {
            return String.format("%.1fK", value / 1_000.0);
        }
        return String.format("%.0f", value);
    }

    // Bresenham line drawn one pixel at a time
    private void drawLine(GuiGraphicsExtractor context, int x1, int y1, int x2, int y2, int color) {
        // err tracks the offset between the plotted pixel and the ideal line. Each step moves x, y
        // or both one unit toward the end, so the loop stops exactly on (x2, y2) and plots both
        // endpoints. When an axis has no change its sign value is -1, but that axis never steps.
        // Example: (0,0) to (3,1) plots (0,0), (1,0), (2,1), (3,1).
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1;
        int sy = y1 < y2 ? 1 : -1;
        int err = dx - dy;

        while (true) {
            context.fill(x1, y1, x1 + 1, y1 + 1, color);
            if (x1 == x2 && y1 == y2) {
                break;
            }
            int e2 = 2 * err;
            if (e2 > -dy) {
                err -= dy;
                x1 += sx;
            }
            if (e2 < dx) {
                err += dx;
                y1 += sy;
            }
        }
    }
}
