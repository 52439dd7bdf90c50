package com.galvadex.telefm.ui.channel.paid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.video.ExoPlayerActivity;

import javax.inject.Inject;

/**
 * Try stream of a paid Microimpuls package ("package_id_key"): the package's short clip plays in
 * a loop ("try" makes the player start it again at its end) under a buy button. The purchase goes
 * to MiPaymentActivity, whose result is forwarded to the screen that opened this one (it is started
 * with no history, for result 665).
 */
public class MiTryStreamActivity extends ExoPlayerActivity {

    @Inject
    NavigationController navigationController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
    }

    @Override
    public void initVideoUI() {
        super.initVideoUI();
        View buyButton = findViewById(R.id.buy_button);
        buyButton.setVisibility(View.VISIBLE);
        buyButton.setOnClickListener(v -> goToPurchase());
    }

    private void goToPurchase() {
        Intent intent = new Intent(this, MiPaymentActivity.class)
                .putExtra(MiPaymentActivity.PACKAGE_ID_KEY, getIntent().getIntExtra(MiPaymentActivity.PACKAGE_ID_KEY, -1))
                .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }
}
