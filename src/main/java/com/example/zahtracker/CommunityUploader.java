/*
 * Keeps a persistent queue of scan records and posts them in batches to a configured server. load
 * reads sync.json, creating it with upload disabled if absent, and restores upload_queue.json.
 * queue appends a record, dropping the oldest past 1000, and rewrites the queue file. tick, at
 * most every 30 s and only while no upload is running, copies up to 100 records and sends them on
 * a daemon thread. A 2xx reply removes that batch from the queue, and any other outcome leaves it
 * for a later try. Nothing is queued or sent unless upload is enabled and both server URL and
 * upload key are non-blank.
 */
package com.example.zahtracker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public class CommunityUploader {
	private static final int MAX_BATCH_SIZE = 100;
	private static final int MAX_PENDING_RECORDS = 1000;
	private static final long UPLOAD_INTERVAL_MS = 30_000L;

	private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
	private final HttpClient client = HttpClient.newBuilder()
		.connectTimeout(Duration.ofSeconds(8))
		.build();
	private final Path configPath = FabricLoader.getInstance().getConfigDir().resolve("zah_tracker").resolve("sync.json");
	private final Path queuePath = FabricLoader.getInstance().getConfigDir().resolve("zah_tracker").resolve("upload_queue.json");
	/**
	 * Synchronized on itself because the upload thread removes entries while the client thread
	 * appends them.
	 */
	private final List<UploadRecord> pending = new ArrayList<>();

	private SyncConfig config = SyncConfig.defaults();
	private long lastAttempt = 0L;
	/**
	 * Set in tick and cleared in uploadBatch's finally block, so a new batch is not started while
	 * one is in flight.
	 */
	private boolean uploading = false;

	public void load() {
		try {
			Files.createDirectories(configPath.getParent());
			if (!Files.exists(configPath)) {
				Files.writeString(configPath, gson.toJson(config));
				System.out.println("[ZAH] Created sync config: " + configPath);
			} else {
				SyncConfig loaded = gson.fromJson(Files.readString(configPath), SyncConfig.class);
				if (loaded != null) {
					// withDefaults restores a blank server URL and turns a null key into an empty
					// one; uploadEnabled is kept as read.
					this.config = loaded.withDefaults();
				}
			}

			if (Files.exists(queuePath)) {
				UploadRecord[] queued = gson.fromJson(Files.readString(queuePath), UploadRecord[].class);
				if (queued != null) {
					pending.clear();
					pending.addAll(List.of(queued));
				}
			}

			System.out.println("[ZAH] Community upload is " + (config.uploadEnabled ? "enabled" : "disabled"));
		} catch (Exception e) {
			System.out.println("[ZAH] FAILED TO LOAD COMMUNITY SYNC CONFIG");
			e.printStackTrace();
		}
	}

	public void queue(String realmKey, ScanRecord record) {
		if (!isConfigured()) {
			return;
		}

		synchronized (pending) {
			pending.add(UploadRecord.from(realmKey, record));
			// At the cap each add drops the oldest entry, e.g. 1001 entries shrink back to 1000.
			while (pending.size() > MAX_PENDING_RECORDS) {
				pending.remove(0);
			}
			saveQueue();
		}
	}

	public void tick() {
		if (!isConfigured() || uploading || pending.isEmpty()) {
			return;
		}

		long now = System.currentTimeMillis();
		// lastAttempt advances even if the upload then fails, so a failed batch is retried no
		// sooner than 30 s later.
		if (now - lastAttempt < UPLOAD_INTERVAL_MS) {
			return;
		}
		lastAttempt = now;
		uploading = true;

		List<UploadRecord> batch;
		synchronized (pending) {
			// Copied so the upload thread works on a fixed list while new records keep arriving.
			batch = new ArrayList<>(pending.subList(0, Math.min(MAX_BATCH_SIZE, pending.size())));
		}

		Thread thread = new Thread(() -> uploadBatch(batch), "Mystic Price Upload");
		thread.setDaemon(true);
		thread.start();
	}

	private boolean isConfigured() {
		return config.uploadEnabled
			&& config.serverUrl != null && !config.serverUrl.isBlank()
			&& config.uploadKey != null && !config.uploadKey.isBlank();
	}

	private void uploadBatch(List<UploadRecord> batch) {
		try {
			String baseUrl = config.serverUrl.endsWith("/") ? config.serverUrl.substring(0, config.serverUrl.length() - 1) : config.serverUrl;
			String body = gson.toJson(new UploadPayload(batch));
			HttpRequest request = HttpRequest.newBuilder()
				.uri(URI.create(baseUrl + "/api/client/upload"))
				.timeout(Duration.ofSeconds(15))
				.header("Content-Type", "application/json")
				.header("X-Mystic-Upload-Key", config.uploadKey)
				.POST(HttpRequest.BodyPublishers.ofString(body))
				.build();

			HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
			if (response.statusCode() >= 200 && response.statusCode() < 300) {
				synchronized (pending) {
					// Removal matches by record equality across all ten fields.
					pending.removeAll(batch);
					saveQueue();
				}
				System.out.println("[ZAH] Uploaded " + batch.size() + " community records");
			} else {
				System.out.println("[ZAH] Community upload failed: HTTP " + response.statusCode());
			}
		} catch (Exception e) {
			System.out.println("[ZAH] Community upload failed: " + e.getMessage());
		} finally {
			uploading = false;
		}
	}

	private void saveQueue() {
		try {
			Files.createDirectories(queuePath.getParent());
			// Both callers hold the pending lock here, so the file matches one consistent list.
			Files.writeString(queuePath, gson.toJson(pending));
		} catch (Exception e) {
			System.out.println("[ZAH] FAILED TO SAVE UPLOAD QUEUE");
			e.printStackTrace();
		}
	}

	private record SyncConfig(boolean uploadEnabled, String serverUrl, String uploadKey) {
		private static SyncConfig defaults() {
			return new SyncConfig(false, "https://upload-server.example", "");
		}

		private SyncConfig withDefaults() {
			SyncConfig defaults = defaults();
			return new SyncConfig(
				uploadEnabled,
				serverUrl == null || serverUrl.isBlank() ? defaults.serverUrl : serverUrl,
				uploadKey == null ? "" : uploadKey
			);
		}
	}

	private record UploadPayload(int schemaVersion, String source, long uploadedAt, List<UploadRecord> records) {
		private UploadPayload(List<UploadRecord> records) {
			this(1, "mystic-price-tracker-client", System.currentTimeMillis(), records);
		}
	}

	private record UploadRecord(
		String realm,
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
		private static UploadRecord from(String realmKey, ScanRecord record) {
			return new UploadRecord(
				realmKey == null || realmKey.isBlank() ? "global" : realmKey,
				record.fingerprint(),
				record.itemId(),
				record.displayName(),
				record.amount(),
				record.totalPrice(),
				record.unitPrice(),
				record.seller(),
				record.expire(),
				record.scannedAt()
			);
		}
	}
}
