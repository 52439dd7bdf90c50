/*
 * Shows the license agreement from the app's assets in a WebView inside the shared social screen
 * layout. The back button closes the dialog. The send button copies the agreement file to external
 * storage and opens a chooser for an ACTION_SEND intent with that file attached and a subject
 * taken from the resource array.
 */
package com.galvadex.telefm.social;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.utils.DialogUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Диалог лицензионного соглашения
 */
public class AgreementDialog extends Dialog implements View.OnClickListener {

	private ControllerCallback callback;
	View view;
	AQuery aq;

	public AgreementDialog setCallback(ControllerCallback callback) {
		this.callback = callback;
		return this;
	}

	public AgreementDialog(Context context) {
		super(context);
	}

	public AgreementDialog(Context context, int theme) {
		super(context, theme);
	}

	protected AgreementDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Inflates the shared shell and puts the agreement layout inside its content_frame.
		view = getLayoutInflater().inflate(R.layout.activity_social_v2_layout, null);
		((ViewGroup) view.findViewById(R.id.content_frame)).addView(getLayoutInflater().inflate(R.layout.fragment_agreement_layout, (ViewGroup) view, false));
		aq = new AQuery(view);
		WebView webView = (WebView) view.findViewById(R.id.licenseWebView);
		WebSettings webSettings = webView.getSettings();
		// Uses cached content when it has any, and loads otherwise.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.loadUrl("file:///android_asset/agreement.html");
		aq.id(R.id.createButton).clicked(this);
		aq.id(R.id.backImageButton).clicked(this);
		// Must come before setContentView, otherwise Android throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		DialogUtils.checkDialogForTablet(getContext(), getWindow());
	}

	/**
	 * Writes agreement.html into the DCIM folder of external storage. If it fails, a toast is
	 * shown and the caller goes on to send the intent anyway.
	 */
	private void copyAssets() {
		AssetManager assetManager = getContext().getAssets();
		String filename = "agreement.html";
		InputStream in = null;
		OutputStream out = null;
		try {
			in = assetManager.open(filename);
			out = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/" + filename);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
		} catch (IOException e) {
			Toast.makeText(getContext(), "Не удалось скопировать файл на SD-карту", Toast.LENGTH_SHORT).show();
		} finally {
			// Closes both streams even when the copy fails part way; errors on close are ignored.
			try { if (in != null) in.close(); } catch (IOException ignored) { }
			try { if (out != null) out.close(); } catch (IOException ignored) { }
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, writing only the bytes read, so a short
	 * last chunk is copied exactly.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backImageButton:
				dismiss();
				break;
			case R.id.createButton:
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				// Runs before the chooser opens, so the attachment is written first.
				copyAssets();
				// The subject is the third entry of information_list_titles.
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getContext().getResources().getStringArray(R.array.information_list_titles)[2]);
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Пользовательское соглашение tviz");
				// Fixed file URI for the attachment, while copyAssets builds its path from
				// getExternalStorageDirectory.
				emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard//DCIM/agreement.html"));
				getContext().startActivity(Intent.createChooser(emailIntent, "Email:"));
				break;
		}
	}

}
