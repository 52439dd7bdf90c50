package com.galvadex.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;

import com.galvadex.SoundLib;
import com.galvadex.SoundLibSettings;
import com.galvadex.preferences.SoundLibPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;

/**
 * The audio recognition service. A client binds it and drives it through IReceiver: startAudio records the
 * microphone, startFingerprintSearch sends the fingerprint of the last seconds of audio to the search servers
 * (SyncThread) at the delays of SoundLibSettings, and the answer goes out as the broadcast EVENT_AUDIO_SYNC
 * (extra "soundInfoJSON"), plus EVENT_AUDIO_SYNC_CHANNELS and CHANNELS_FOUND_AUDIO_SYNC with the channel found.
 * Events (codes in Events) reach the clients' ICallbacks on the main thread.
 *
 * The fingerprint: mono 16-bit audio at 11025 Hz, cut into frames of 256 samples (23 ms, the unit of the audio
 * search server's "Shift"). For each frame the energies of 32 bands are measured, band b being DFT bins 7+2b and
 * 8+2b of the frame (about 300 Hz to 3 kHz, by Goertzel's algorithm); the frame's code is 32 bits, the bit of
 * band b (bit 31 for band 0) set when the band holds more than the mean energy of the 32 bands, so silence codes
 * to 0. The fingerprint is the codes of the last 512 frames (12 s), oldest first, 4 bytes each, big-endian. The
 * servers find a sound by the share of bits that differ from their own codes of it.
 */
public class Receiver extends Service implements IEventCallbackReceiver {

	public static final String ACTION_AUDIO_SYNC = "com.galvadex.services.Receiver.EVENT_AUDIO_SYNC";
	public static final String ACTION_AUDIO_SYNC_CHANNELS = "com.galvadex.services.Receiver.EVENT_AUDIO_SYNC_CHANNELS";
	public static final String ACTION_CHANNELS_FOUND = "com.galvadex.services.Receiver.CHANNELS_FOUND_AUDIO_SYNC";

	static final int SAMPLE_RATE = 11025;
	static final int FRAME_SIZE = 256;
	static final int BANDS = 32;
	static final int FIRST_BIN = 7;
	static final int FP_FRAMES = 512;
	/** SyncThread sends a fingerprint of more than 1000 bytes only. */
	private static final int MIN_SEARCH_FRAMES = 1000 / 4 + 1;
	private static final int READ_FRAMES = 8;
	private static final int SYNC_TIMEOUT = 5000;
	private static final long FINGERPRINT_WAIT = 1000;

	private static final double[] GOERTZEL = new double[BANDS * 2];

	static {
		for (int i = 0; i < GOERTZEL.length; i++) {
			GOERTZEL[i] = 2 * Math.cos(2 * Math.PI * (FIRST_BIN + i) / FRAME_SIZE);
		}
	}

	private static volatile Receiver sInstance;

	private final RemoteCallbackList<ICallback> mCallbacks = new RemoteCallbackList<ICallback>();
	private ServiceEventHandler mEventHandler;

	private final int[] mFrameCodes = new int[FP_FRAMES];
	private int mFrameCount;

	private boolean mAudioStarted;
	private boolean mScreenOff;
	private AudioThread mAudioThread;
	private BroadcastReceiver mScreenReceiver;

	private final Object mSearchLock = new Object();
	private SearchThread mSearchThread;
	private boolean mSearchPaused;
	private boolean mSearchRestarted;
	private int mSearchStep;
	private volatile boolean mAudioSearch;
	private final SoundLibSettings.SearchMode mSearchMode = SoundLibSettings.SearchMode.NORMAL;

	@Override
	public void onCreate() {
		super.onCreate();
		mEventHandler = new ServiceEventHandler() {
			@Override
			public void handleEvent(int eventCode, long lParam) {
				int count = mCallbacks.beginBroadcast();
				for (int i = 0; i < count; i++) {
					try {
						mCallbacks.getBroadcastItem(i).eventHandler(eventCode, lParam);
					} catch (RemoteException e) {
						// the client is gone; RemoteCallbackList drops it
					}
				}
				mCallbacks.finishBroadcast();
			}

			@Override
			public void handleEventEx(int eventCode, long l1, long l2) {
				int count = mCallbacks.beginBroadcast();
				for (int i = 0; i < count; i++) {
					try {
						mCallbacks.getBroadcastItem(i).eventHandlerEx(eventCode, l1, l2);
					} catch (RemoteException e) {
						// the client is gone; RemoteCallbackList drops it
					}
				}
				mCallbacks.finishBroadcast();
			}
		};
		sInstance = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		stopFingerprintSearch();
		stopAudio();
		enableAutoSuspensionOnSleep(false);
		mCallbacks.kill();
		mEventHandler.removeCustomMessages();
		if (sInstance == this) {
			sInstance = null;
		}
		super.onDestroy();
	}

	/** An event of the service, sent to every client on the main thread. */
	@Override
	public void eventHandler(int eventCode, long lParam) {
		mEventHandler.sendEvent(eventCode, lParam);
	}

	/** An event of the running service, from its threads (SyncThread). */
	static void eventHandlerStatic(int eventCode) {
		Receiver receiver = sInstance;
		if (receiver != null) {
			receiver.eventHandler(eventCode, 0);
		}
	}

	/** The fingerprint of the audio recorded last (see the class comment), or null before the first frame. */
	byte[] fpGetFpByteBuffer() {
		synchronized (mFrameCodes) {
			int frames = Math.min(mFrameCount, FP_FRAMES);
			if (frames == 0) {
				return null;
			}
			ByteBuffer buffer = ByteBuffer.allocate(frames * 4);
			for (int i = mFrameCount - frames; i < mFrameCount; i++) {
				buffer.putInt(mFrameCodes[i % FP_FRAMES]);
			}
			return buffer.array();
		}
	}

	/** The code of the frame of FRAME_SIZE samples at offset (see the class comment). */
	static int frameCode(short[] samples, int offset) {
		double[] energy = new double[BANDS];
		double sum = 0;
		for (int b = 0; b < BANDS; b++) {
			for (int j = 0; j < 2; j++) {
				double c = GOERTZEL[2 * b + j];
				double s1 = 0, s2 = 0;
				for (int n = 0; n < FRAME_SIZE; n++) {
					double s0 = samples[offset + n] + c * s1 - s2;
					s2 = s1;
					s1 = s0;
				}
				energy[b] += s1 * s1 + s2 * s2 - c * s1 * s2;
			}
			sum += energy[b];
		}
		double mean = sum / BANDS;
		int code = 0;
		for (int b = 0; b < BANDS; b++) {
			if (energy[b] > mean) {
				code |= 1 << (BANDS - 1 - b);
			}
		}
		return code;
	}

	private void addFrame(int code) {
		synchronized (mFrameCodes) {
			mFrameCodes[mFrameCount % FP_FRAMES] = code;
			mFrameCount++;
		}
	}

	private void clearFrames() {
		synchronized (mFrameCodes) {
			mFrameCount = 0;
		}
	}

	private boolean hasSearchableFingerprint() {
		synchronized (mFrameCodes) {
			return mFrameCount >= MIN_SEARCH_FRAMES;
		}
	}

	// ---- audio

	private synchronized void startAudio() {
		if (mAudioStarted) {
			eventHandler(Events.EVENT_ERROR_ALREADY_STARTED, 0);
			return;
		}
		mAudioStarted = true;
		if (!mScreenOff) {
			startCapture();
		}
	}

	private synchronized void stopAudio() {
		if (mAudioStarted) {
			mAudioStarted = false;
			stopCapture();
			eventHandler(Events.EVENT_RECEIVER_STOPPED, 0);
		}
	}

	private synchronized void startCapture() {
		if (mAudioThread == null) {
			clearFrames();
			mAudioThread = new AudioThread();
			mAudioThread.start();
		}
	}

	private synchronized void stopCapture() {
		if (mAudioThread != null) {
			mAudioThread.mRunning = false;
			mAudioThread.interrupt();
			mAudioThread = null;
			clearFrames();
		}
	}

	private synchronized void onCaptureFailed(AudioThread thread, int event, long value) {
		if (mAudioThread == thread) {
			mAudioThread = null;
			mAudioStarted = false;
		}
		eventHandler(event, value);
	}

	/** Records the microphone in chunks of READ_FRAMES frames, never faster than the audio runs. */
	private class AudioThread extends Thread {
		volatile boolean mRunning = true;

		AudioThread() {
			super("Receiver-audio");
		}

		@Override
		public void run() {
			AudioRecord record;
			short[] chunk = new short[FRAME_SIZE * READ_FRAMES];
			try {
				int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
				record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, chunk.length * 2) * SoundLibSettings.AUDIO_BUFFER_SIZE_MULTIPLIER);
				if (record.getState() != AudioRecord.STATE_INITIALIZED) {
					record.release();
					onCaptureFailed(this, Events.EVENT_ERROR_FAILED_TO_INIT_AUDIO, 0);
					return;
				}
				record.startRecording();
			} catch (RuntimeException e) {
				onCaptureFailed(this, Events.EVENT_ERROR_FAILED_TO_INIT_AUDIO, 0);
				return;
			}
			eventHandler(Events.EVENT_RECEIVER_STARTED, 0);
			long chunkMillis = chunk.length * 1000L / SAMPLE_RATE;
			try {
				while (mRunning) {
					long start = SystemClock.elapsedRealtime();
					int read = 0;
					while (mRunning && read < chunk.length) {
						int n = record.read(chunk, read, chunk.length - read);
						if (n <= 0) {
							mRunning = false;
							onCaptureFailed(this, Events.EVENT_ERROR_AUDIO_THREAD_READING_EMPTY_BUFFER, n);
							break;
						}
						read += n;
					}
					if (read < chunk.length) {
						break;
					}
					for (int f = 0; f < READ_FRAMES; f++) {
						addFrame(frameCode(chunk, f * FRAME_SIZE));
					}
					long rest = chunkMillis - (SystemClock.elapsedRealtime() - start);
					if (rest > 0) {
						Thread.sleep(rest);
					}
				}
			} catch (InterruptedException e) {
				// stopped
			} finally {
				record.stop();
				record.release();
			}
		}
	}

	private void enableAutoSuspensionOnSleep(boolean enable) {
		if (enable && mScreenReceiver == null) {
			mScreenReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					synchronized (Receiver.this) {
						mScreenOff = Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
						if (mScreenOff) {
							stopCapture();
						} else if (mAudioStarted) {
							startCapture();
						}
					}
				}
			};
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			registerReceiver(mScreenReceiver, filter);
		} else if (!enable && mScreenReceiver != null) {
			unregisterReceiver(mScreenReceiver);
			mScreenReceiver = null;
			synchronized (this) {
				mScreenOff = false;
				if (mAudioStarted) {
					startCapture();
				}
			}
		}
	}

	// ---- fingerprint search

	private void startFingerprintSearch() {
		synchronized (mSearchLock) {
			if (mSearchThread != null) {
				return;
			}
			mSearchPaused = false;
			mSearchStep = 0;
			mSearchThread = new SearchThread();
			mSearchThread.start();
		}
		eventHandler(Events.EVENT_FINGERPRINT_SEARCH_STARTED, 0);
	}

	private void stopFingerprintSearch() {
		synchronized (mSearchLock) {
			if (mSearchThread == null) {
				return;
			}
			mSearchThread.mRunning = false;
			mSearchThread.interrupt();
			mSearchThread = null;
		}
		eventHandler(Events.EVENT_FINGERPRINT_SEARCH_ENDED, 0);
	}

	/** A paused search sends nothing; resumed, it searches at once and then at its fastest rate. */
	private void pauseFingerprintSearch(boolean pause) {
		synchronized (mSearchLock) {
			if (mSearchPaused != pause) {
				mSearchPaused = pause;
				if (!pause) {
					mSearchStep = 0;
					mSearchRestarted = true;
				}
				mSearchLock.notifyAll();
			}
		}
	}

	private void resetFingerprintSearchRate() {
		synchronized (mSearchLock) {
			mSearchStep = 0;
			mSearchRestarted = true;
			mSearchLock.notifyAll();
		}
	}

	/**
	 * Sends a search (SyncThread) after the delay of the current step, the delays growing step by step up to
	 * MAX_SEARCH_STEP; waits while the search is paused or the fingerprint is too short.
	 */
	private class SearchThread extends Thread {
		volatile boolean mRunning = true;

		SearchThread() {
			super("Receiver-search");
		}

		@Override
		public void run() {
			try {
				while (mRunning) {
					int step;
					synchronized (mSearchLock) {
						while (mRunning && mSearchPaused) {
							mSearchLock.wait();
						}
						step = mSearchStep;
						long delay = SoundLibSettings.SEARCH_DELAYS[mSearchMode.ordinal()][step] * 1000L;
						mSearchRestarted = false;
						if (delay > 0) {
							mSearchLock.wait(delay);
						}
						if (!mRunning || mSearchPaused || mSearchRestarted) {
							continue;
						}
					}
					if (!hasSearchableFingerprint()) {
						Thread.sleep(FINGERPRINT_WAIT);
						continue;
					}
					SyncThread sync = new SyncThread(mSyncCallback, true, false, step, 0, SYNC_TIMEOUT, null, Receiver.this);
					sync.start();
					sync.join();
					synchronized (mSearchLock) {
						if (mSearchStep == step && step < SoundLibSettings.MAX_SEARCH_STEP) {
							mSearchStep++;
						}
					}
				}
			} catch (InterruptedException e) {
				// stopped
			}
		}
	}

	/** The sync server's answer: {"card": the program on air, or null}, with "audio_id" and "offset" of a found sample. */
	private final SyncCallback mSyncCallback = new SyncCallback() {
		@Override
		public void onSuccess(String msg) {
			sendBroadcast(new Intent(ACTION_AUDIO_SYNC).setPackage(getPackageName()).putExtra("soundInfoJSON", msg));
			try {
				JSONObject answer = new JSONObject(msg);
				JSONObject card = answer.optJSONObject("card");
				int channel = card == null ? -1 : card.optInt("channel_id", -1);
				if (channel > 0) {
					eventHandler(Events.EVENT_FINGERPRINT_FOUND, channel);
					if (mAudioSearch && answer.has("audio_id")) {
						mEventHandler.sendEventEx(Events.EVENT_FINGERPRINT_FOUND_EX, answer.optLong("audio_id"), answer.optLong("offset"));
					}
					String channels = String.valueOf(channel);
					sendBroadcast(new Intent(ACTION_AUDIO_SYNC_CHANNELS).setPackage(getPackageName()).putExtra("soundInfoCHANNELS", channels));
					sendBroadcast(new Intent(ACTION_CHANNELS_FOUND).setPackage(getPackageName()).putExtra("channelsFoundInfo", channels));
				}
			} catch (JSONException e) {
				// not an answer of the sync server: nothing found
			}
		}

		@Override
		public void onFail(String msg) {
			String answer;
			try {
				answer = new JSONObject().put("error", String.valueOf(msg)).toString();
			} catch (JSONException e) {
				answer = "{}";
			}
			sendBroadcast(new Intent(ACTION_AUDIO_SYNC).setPackage(getPackageName()).putExtra("soundInfoJSON", answer));
		}
	};

	private final IReceiver.Stub mBinder = new IReceiver.Stub() {
		@Override
		public void registerCallback(ICallback cb) {
			if (cb != null) {
				mCallbacks.register(cb);
			}
		}

		@Override
		public void unregisterCallback(ICallback cb) {
			if (cb != null) {
				mCallbacks.unregister(cb);
			}
		}

		@Override
		public void setDestinationFolderPath(String path) {
			SoundLib.getInstance().getPreferences().mSharedPrefs.edit()
					.putString(SoundLibPreferences.KEY_PREF_DESTINATION_FOLDER, path).commit();
		}

		@Override
		public void enableAutoSuspensionOnSleep(boolean enable) {
			Receiver.this.enableAutoSuspensionOnSleep(enable);
		}

		@Override
		public void startAudio() {
			Receiver.this.startAudio();
		}

		@Override
		public void stop() {
			Receiver.this.stopFingerprintSearch();
			Receiver.this.stopAudio();
		}

		@Override
		public void startFingerprintSearch() {
			Receiver.this.startFingerprintSearch();
		}

		@Override
		public void stopFingerprintSearch() {
			Receiver.this.stopFingerprintSearch();
		}

		@Override
		public void pauseFingerprintSearch(boolean pause) {
			Receiver.this.pauseFingerprintSearch(pause);
		}

		@Override
		public void resetFingerprintSearchRate() {
			Receiver.this.resetFingerprintSearchRate();
		}

		@Override
		public void startFingerprintAudioSearch() {
			mAudioSearch = true;
		}

		@Override
		public void stopFingerprintAudioSearch() {
			mAudioSearch = false;
		}
	};
}
