/*
 * Runs one sync pass on its own thread: a resident check when residentCheck is set, otherwise a
 * search that uploads the receiver's fingerprint buffer to a channel-search and an audio-search
 * URL in parallel. Both paths then fetch a card over HTTP and hand its text to the SyncCallback.
 * The two search worker threads write into the shared mSearchResult and count down a latch, and
 * run waits on that latch for at most five seconds before addParamsToUrl turns mSearchResult into
 * the card query. One DefaultHttpClient, created in run and shut down at its end, serves every
 * request.
 */
package com.galvadex.services;

import android.util.Log;

import com.galvadex.SoundLib;
import com.galvadex.util.ASLog;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.entity.BasicHttpEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.impl.conn.PoolingClientConnectionManager;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SyncThread extends Thread {

	private static final String TAG = "SyncThread";
	private static final String LINE_END = "\r\n";
	private static final String TWO_HYPHENS = "--";
	/**
	 * Marks the part boundaries of the multipart body built in prepareSearchRequest.
	 */
	private static final String BOUNDARY = "xKmbWaidyc2C1cLnkJJQ8VtNiyhVzraTQNkxQ";

	private SyncCallback mSyncCallback;
	private SearchResult mSearchResult = new SearchResult();
	private Receiver mReceiver;
	/**
	 * run takes the resident path whenever mResidentCheck is true, even if mSearch is also set;
	 * mSearch alone controls the start and finish events and cookie capture.
	 */
	private boolean mSearch = false;
	private boolean mResidentCheck = false;
	private int mSearchStep;
	private int mResidentCheckCount;
	private int mTimeout;
	private int mCityId = -1;
	private String mUserToken;
	private CookieStore mCookieStore;
	/**
	 * Compared by content in addParamsToUrl; parseResponse and SearchCallbackImpl also return this
	 * same instance to mean no channels.
	 */
	private final int[] mNullResult = new int[] { -1 };
	/**
	 * Limits the service-unavailable event to one per run of failures: it is set when that event
	 * is sent, and cleared when a channel reply holds a Result array or an audio reply parses as
	 * JSON.
	 */
	private boolean mFpServiceUnavailableEventSent = false;
	/**
	 * Assigned in run and read by the checkAudio workers, so it must exist before checkAudio is
	 * called.
	 */
	private DefaultHttpClient httpClient;
	/**
	 * Each checkAudio worker counts it down once, on success or failure; run waits for two counts
	 * or five seconds.
	 */
	private CountDownLatch countdown = new CountDownLatch(2);

	public SyncThread(SyncCallback callback, boolean search,
			boolean residentCheck, int searchStep, int residentChecksCount,
			int timeout, CookieStore cookieStore,
			Receiver receiver) {
		mSyncCallback
				= callback;
		mSearch = search;
		mResidentCheck = residentCheck;
		mSearchStep = searchStep;
		mResidentCheckCount = residentChecksCount;
		mTimeout = timeout;
		mCookieStore = cookieStore;
		mReceiver = receiver;
	}

	/**
	 * Loads the cookies given to the constructor, if any, and posts the device id as a URL-encoded
	 * UserName field.
	 */
	private HttpResponse checkResident(DefaultHttpClient httpClient)
			throws IOException {
		if (mCookieStore != null) {
			httpClient.setCookieStore(mCookieStore);
		}
		HttpPost httpPost = new HttpPost(SoundLib.getInstance().getPreferences()
				.getSearchServerCheckResidentUrl());
		List<NameValuePair> array = new ArrayList<NameValuePair>();
		array.add(new BasicNameValuePair("UserName", SoundLib.getInstance()
				.getDeviceId()));
		HttpEntity entity = new UrlEncodedFormEntity(array);
		httpPost.setEntity(entity);
		return httpClient.execute(httpPost);

	}

	/**
	 * Returns null when the receiver has no buffer or one of 1000 bytes or fewer, and checkAudio
	 * then starts no thread for it; a 1001-byte buffer is sent. The flag picks the audio-search
	 * URL (true) or the channel-search URL (false).
	 */
	private HttpPost prepareSearchRequest(boolean isFingerprint)
			throws IOException {
		HttpPost httpPost;
		byte[] fpBuffer = mReceiver.fpGetFpByteBuffer();
		if (fpBuffer == null) {
			return null;
		} else {
			ASLog.d(TAG, "Prepared fpBuffer size: " + fpBuffer.length);
		}

		if (fpBuffer.length <= 1000) {
			return null;
		}

		if (isFingerprint) {
			httpPost = new HttpPost(SoundLib.getInstance().getPreferences()
					.getAudioSearchServerUrl());
		} else {
			httpPost = new HttpPost(SoundLib.getInstance().getPreferences()
					.getSearchServerSearchUrl());
		}
		httpPost.addHeader("Connection", "Keep-Alive");
		httpPost.addHeader("Content-Type",
				"multipart/form-data; boundary=" + BOUNDARY);

		// The body is built fully in memory as three parts: UserName with the device id, multiple
		// set to 1, and the fingerprint bytes as file fp.dat. The final boundary ends with two
		// extra hyphens, which closes the body.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		DataOutputStream dos = new DataOutputStream(baos);
		// UserName
		dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
		dos.writeBytes("Content-Disposition: form-data; name=\"UserName\""
				+ LINE_END);
		dos.writeBytes("Content-Type: text/plain; charset=US-ASCII" + LINE_END);
		dos.writeBytes("Content-Transfer-Encoding: 8bit" + LINE_END);
		dos.writeBytes(LINE_END);
		dos.writeBytes(SoundLib.getInstance().getDeviceId() + LINE_END);
		// Multiple
		dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
		dos.writeBytes("Content-Disposition: form-data; name=\"multiple\""
				+ LINE_END);
		dos.writeBytes("Content-Type: text/plain; charset=US-ASCII" + LINE_END);
		dos.writeBytes("Content-Transfer-Encoding: 8bit" + LINE_END);
		dos.writeBytes(LINE_END);
		dos.writeBytes("1" + LINE_END);
		// Fingerprint data
		dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
		dos.writeBytes("Content-Disposition: form-data; name=\"request\";"
				+ "filename=\"fp.dat\"" + LINE_END);
		dos.writeBytes("Content-Type: application/octet-stream" + LINE_END);
		dos.writeBytes("Content-Transfer-Encoding: binary" + LINE_END);
		dos.writeBytes(LINE_END);
		// The bytes go in unchanged; writeBytes elsewhere keeps only the low byte of each char, so
		// the header text and device id must be ASCII.
		dos.write(fpBuffer);
		dos.writeBytes(LINE_END);
		dos.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINE_END);

		dos.flush();
		dos.close();

		ByteArrayInputStream content = new ByteArrayInputStream(
				baos.toByteArray());

		BasicHttpEntity entity = new BasicHttpEntity();
		entity.setContent(content);
		httpPost.setEntity(entity);

		return httpPost;
	}

	/**
	 * Starts one thread per non-null request. Each thread calls the matching SearchCallback method
	 * on success, raises the service-unavailable event on any exception, and counts the latch down
	 * in both cases. If either request is null, only one count arrives, so the wait in run ends at
	 * its five-second limit.
	 */
	private void checkAudio(final HttpPost channelPost,
			final HttpPost audioPost, final SearchCallback callback) {

		if (channelPost != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpResponse response;
					try {
						response = httpClient.execute(channelPost);
						callback.onGetChannelResponse(response);
					} catch (Exception e) {
						ASLog.d(TAG, "Failed to send HTTP request: " + e.getMessage());
						sendServiceUnavailableEvent();
					}
					countdown.countDown();
				}
			}).start();
		}

		if (audioPost != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpResponse response;
					try {
						response = httpClient.execute(audioPost);
						callback.onGetAudioResponse(response);
					} catch (Exception e) {
						ASLog.d(TAG, "Failed to send HTTP request: " + e.getMessage());
						sendServiceUnavailableEvent();
					}
					countdown.countDown();
				}
			}).start();
		}

	}

	private void sendServiceUnavailableEvent() {
		if (!mFpServiceUnavailableEventSent) {
			Receiver.eventHandlerStatic(Events.EVENT_FINGERPRINT_SEARCH_SERVICE_UNAVAILABLE);
			mFpServiceUnavailableEventSent = true;
		}
	}

	/**
	 * The delimiter goes before every value except the first: {3, 7, 9} with "," gives "3,7,9",
	 * and an empty array gives an empty string.
	 */
	public static String join(int[] array, String delim) {
		StringBuilder sb = new StringBuilder();
		String loopDelim = "";
		for (int value : array) {
			sb.append(loopDelim);
			sb.append(Integer.toString(value));

			loopDelim = delim;
		}

		return sb.toString();
	}

	/**
	 * Adds "?" if it is missing and leaves out values still at -1. For example, a sample found
	 * (resultAudio 0) with externalID 3 and shift 15 gives "...?audio_id=3&offset=15&...&device_id=...".
	 */
	private String addParamsToUrl(String url) {
		if (!url.endsWith("?")) {
			url += "?";
		}

		List<NameValuePair> params = new LinkedList<NameValuePair>();
		// resultAudio is 0 only after parseAudioResponse has found a match and stored externalID.
		if (mSearchResult.resultAudio != -1) {
			params.add(new BasicNameValuePair("audio_id",
					Integer.toString(mSearchResult.externalID)));
		}
		if (mSearchResult.shift != -1) {
			params.add(new BasicNameValuePair("offset", Integer
					.toString(mSearchResult.shift)));
		}
		// channel_ids is left out only when the result equals {-1}; an empty Result array from the
		// server still adds channel_ids with an empty value.
		if (!Arrays.equals(mSearchResult.result, mNullResult)) {
			params.add(new BasicNameValuePair("channel_ids", join(
					mSearchResult.result, ",")));
		}
		if (mUserToken != null) {
			params.add(new BasicNameValuePair("user_token", mUserToken));
		}
		if (mCityId != -1) {
			params.add(new BasicNameValuePair("city_id", Integer
					.toString(mCityId)));
		}
		params.add(new BasicNameValuePair("device_id", SoundLib.getInstance()
				.getDeviceId()));

		if (mUserToken != null) {
			params.add(new BasicNameValuePair("user_token", mUserToken));
		}

		// format percent-encodes names and values as UTF-8 and joins the pairs with '&'.
		String query = URLEncodedUtils.format(params, "utf-8");
		url += query;
		return url;
	}

	/**
	 * Fetches the card for the current search result from the sync API.
	 */
	private void getCard(SearchResult searchResult, CardCallback callback) {
		String url = "https://sync.service.example/api/sync";
		url = addParamsToUrl(url);

		HttpGet httpGet = new HttpGet(url);

		try {
			HttpResponse response = httpClient.execute(httpGet);
			callback.onSuccess(response);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(e.getMessage());
		}
	}

	public void run() {
		if (mSearch) {
			Receiver.eventHandlerStatic(Events.EVENT_SYNC_STARTED);
		}
		// With neither flag set, run sends no request and no event.
		if ((mSearch) || (mResidentCheck)) {
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is
			// established.
			int timeoutConnection = 3000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			// Pooled: the channel and audio requests of checkAudio run at the same time.
			httpClient = new DefaultHttpClient(new PoolingClientConnectionManager(), httpParameters);

			// This is the parameter that setSoTimeout writes, so reads wait up to 10000 ms instead
			// of 5000.
			httpClient.getParams()
					.setParameter("http.socket.timeout", 10000);

			int[] result = new int[] { -1 };
			try {
				final CardCallback cardCallback = new CardCallbackImpl(
					mSyncCallback);
				
				if (mResidentCheck) {
					final HttpResponse response = checkResident(httpClient);
					// A non-200 or malformed reply makes parseResponse throw, which skips getCard
					// and reaches onFail; the array it returns is not kept.
					parseResponse(response, mResidentCheck);
					getCard(mSearchResult, cardCallback);
				} else {
					
					// Both requests are built before either is sent.
					final HttpPost channelPost = prepareSearchRequest(false);
					final HttpPost audioPost = prepareSearchRequest(true);
					checkAudio(channelPost, audioPost, new SearchCallbackImpl());
					
					try {
						// await returns false when five seconds pass first; getCard then uses
						// whatever the workers have written to mSearchResult so far.
						if (!countdown.await(5, TimeUnit.SECONDS)) {
							ASLog.d(TAG, "Countdown finished by timeout");
						}
					} catch (InterruptedException e) {
						ASLog.d(TAG, "Countdown interrupted");
					}
					
					getCard(mSearchResult, cardCallback);
				}
				
			} catch (IOException | JSONException | IllegalStateException e) {
				// Only resident-check, parsing and request-building failures arrive here; worker
				// and card errors are handled in their callbacks.
				mSyncCallback.onFail(e.getMessage());
			} finally {
				// getCard finishes before this runs, so the card request is complete when the
				// pooled connections close.
				httpClient.getConnectionManager().shutdown();
			}
		}

		if (mSearch) {
			Receiver.eventHandlerStatic(Events.EVENT_SYNC_FINISHED);
		}
	}

	/**
	 * Returns a new {-1} for a null response, the shared mNullResult when the JSON has no Result
	 * array, and otherwise each entry read with optInt, so a non-number becomes 0. For example,
	 * {"Result":[4,12]} gives {4, 12}. A non-200 status, a missing entity or text that is not a
	 * JSON object throws instead.
	 */
	public int[] parseResponse(HttpResponse response, boolean residentCheck)
			throws IllegalStateException, IOException, JSONException {
		int[] result = new int[] { -1 };
		if (response == null) {
			ASLog.d(TAG, "HTTP response is null!");
		} else {
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException("http request failed");
			}
			HttpEntity responseEntity = response.getEntity();
			if (responseEntity == null) {
				throw new IOException("http request failed");
			}
			InputStream instream = responseEntity.getContent();
			String resultString;
			resultString = convertStreamToString(instream);
			instream.close();

			JSONObject json = new JSONObject(resultString);
			if (residentCheck) {
				ASLog.d(TAG, "Checking resident: " + json.toString());
			} else {
				ASLog.d(TAG, "Searching: " + json.toString());
			}
			JSONArray resultArray = json.optJSONArray("Result");
			if (resultArray == null) {
				result = mNullResult;
			} else {
				if (mSearch && !residentCheck) {
					// Only a channel search with a Result array saves the client's cookies;
					// checkResident later loads mCookieStore into the client.
					mCookieStore = httpClient.getCookieStore();
				}

				result = new int[resultArray.length()];

				for (int i = 0; i < resultArray.length(); i++) {
					result[i] = resultArray.optInt(i);
				}
				mFpServiceUnavailableEventSent = false;
			}
		}
		return result;
	}

	/**
	 * Returns 0 only when Result is a JSON object: optInt falls back to 0 for an object, and
	 * optJSONObject then gives its ExternalId and Shift. A bare number 0 makes optJSONObject
	 * return null, so the result is -1; any other number or a missing Result also gives -1.
	 */
	public int parseAudioResponse(HttpResponse response)
			throws IllegalStateException, IOException, JSONException {
		int result = -1;
		if (response == null) {
			ASLog.d(TAG, "HTTP audio response is null!");
		} else {
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException("http audio request failed");
			}
			HttpEntity responseEntity = response.getEntity();
			if (responseEntity == null) {
				throw new IOException("http audio request failed");
			}
			InputStream instream = responseEntity.getContent();
			String resultString;
			resultString = convertStreamToString(instream);
			instream.close();

			Log.d("AudioSearch", resultString);
			JSONObject json = new JSONObject(resultString);
			if (json.has("Result")) {
				result = json.optInt("Result");
				if (result == 0) {
					json = json.optJSONObject("Result");
					if (json != null) {
						// getInt throws JSONException if either key is missing or not numeric, and
						// mSearchResult is left unchanged because both fields are assigned only
						// after both reads.
						int extID = json.getInt("ExternalId");
						int shift = json.getInt("Shift");
						// Integer arithmetic: a Shift of 600 gives 600 * 256 = 153600, then /
						// 11025 = 13, then + 5 = 18.
						shift = shift * 256 / 11025 + 5;

						mSearchResult.externalID = extID;
						mSearchResult.shift = shift;
						ASLog.d(TAG, "AudioSearch: ExternalId: "
								+ String.valueOf(extID) + " | Shift: "
								+ String.valueOf(shift));
					} else {
						result = -1;
						ASLog.d(TAG, "AudioSearch: Result is not JSON");
					}
				} else {
					result = -1;
					ASLog.d(TAG, "AudioSearch: Not found");
				}
			} else {
				result = -1;
				ASLog.d(TAG, "AudioSearch: Wrong response format");
			}
			
			mFpServiceUnavailableEventSent = false;
		}
		return result;
	}

	/**
	 * Appends a newline after every line, the last one included, and closes the stream itself; on
	 * a read error it prints the error and returns the text read so far.
	 */
	public String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is),
				8192);
		StringBuilder sb = new StringBuilder();
		try {
			String line = "";
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Reads the card body into text for SyncCallback.onSuccess; when the response has no entity,
	 * neither SyncCallback method is called.
	 */
	class CardCallbackImpl implements CardCallback {
		private SyncCallback callback;

		public CardCallbackImpl(SyncCallback callback) {
			super();
			this.callback = callback;
		}

		@Override
		public void onSuccess(HttpResponse response) {
			try {
				HttpEntity responseEntity = response.getEntity();
				if (responseEntity != null) {
					InputStream instream = responseEntity.getContent();
					String resultString = convertStreamToString(instream);
					instream.close();
					Log.d("CardSearch", resultString);
					callback.onSuccess(resultString);
				}
			} catch (IllegalStateException | IOException e) {
				callback.onFail(e.getMessage());
			}
		}

		@Override
		public void onError(String msg) {
			callback.onFail(msg);
		}

	};

	/**
	 * Runs on the checkAudio worker threads. Each method writes one field of mSearchResult and
	 * stores the -1 default when parsing throws, so a failed channel search leaves channel_ids out
	 * of the card URL.
	 */
	class SearchCallbackImpl implements SearchCallback {

		@Override
		public void onGetChannelResponse(HttpResponse response) {
			int[] result = mNullResult;
			try {
				result = parseResponse(response, false);
				Log.d("onGetChannelResponse", Arrays.toString(result));
			} catch (IllegalStateException | IOException | JSONException e) {
				e.printStackTrace();
			}
			mSearchResult.result=result;
		}

		@Override
		public void onGetAudioResponse(HttpResponse response) {
			int result = -1;
			try {
				result = parseAudioResponse(response);
				Log.d("onGetAudioResponse", String.valueOf(result));
			} catch (IllegalStateException | JSONException | IOException e) {
				e.printStackTrace();
			}
			mSearchResult.resultAudio=result;
		}
		
		public SearchResult getSearchResult(){
			return mSearchResult;
		}
		
	}

}
