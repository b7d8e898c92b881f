package com.example.zahtracker;

/**
 * One auction listing as parsed from an item stack. Stored in history.json and queued for upload.
 */
public record ScanRecord(
    String fingerprint,
    String itemId,
    String displayName,
    int amount,
    double totalPrice,
    double unitPrice,
    String seller,
    String expire,
    long scannedAt
) {
}
