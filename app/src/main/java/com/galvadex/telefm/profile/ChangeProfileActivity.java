/*
 * Lets a signed-in user edit their profile. onCreate fills the name field, the email field and the
 * avatar from the shared socialController, and wires handlers for the password, information,
 * logout and three social-network rows; one TextWatcher marks any edit in isChangedProfile.
 * Leaving through the home button saves the name locally and, only when something was edited and
 * the email field is not empty, sends the email and finishes on success. Picking an image (request
 * code 3) shows it as a circle, writes it to a JPEG file and uploads it with the current name
 * parts. Connect and disconnect go through the inner listeners, whose success path calls
 * refreshAllLoginButtonState.
 */
package com.galvadex.telefm.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galvadex.telefm.BaseFragmentActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.api.RequestCallback;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.SocialNet;
import com.galvadex.telefm.database.UserDBManager;
import com.galvadex.telefm.model.api.user.SignedUser;
import com.galvadex.telefm.model.api.user.UpdateUserData;
import com.galvadex.telefm.social.ControllerCallback;
import com.galvadex.telefm.utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class ChangeProfileActivity extends BaseFragmentActivity {

    /**
     * Set by textWatcher on any edit to the name or email field and read only by the home-button
     * handler to decide whether the email must be sent before finishing. Nothing in this class
     * resets it, so once set it stays true while the activity lives.
     */
    boolean isChangedProfile = false;
    private TextWatcher textWatcher;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The name is stored locally on every home tap, before any other check, whether or
                // not it was edited; an empty field leaves the stored name as it was.
                String newName = aq.id(R.id.name).getText().toString();
                if (newName != null && !newName.isEmpty()) {
                    UserDBManager.setUsername(this, newName);
                }
                // With no edits the screen closes at once and no request is made.
                if (!isChangedProfile) {
                    finish();
                    return true;
                }
                // An empty email field is never passed to setEmail; the screen simply closes.
                if (aq.id(R.id.emailEditText).getEditText().getText().length() == 0) {
                    finish();
                    return true;
                }
                // The activity stays open until the callback arrives: onSuccess hides the soft
                // keyboard and finishes, while onError keeps the user here with a dialog showing
                // the message so the email can be corrected.
                TeleFMApplication.socialController.setEmail(aq.id(R.id.emailEditText).getText().toString(), new ControllerCallback() {
                    @Override
                    public void onSuccess(String message) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        ChangeProfileActivity.this.finish();
                    }

                    @Override
                    public void onError(String message) {


                        AlertDialog.Builder builder = new AlertDialog.Builder(ChangeProfileActivity.this);

                        builder.setTitle("Ошибка").setMessage(message).setCancelable(true).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        aq.id(R.id.updateProgressBar).getProgressBar().setVisibility(View.GONE);
                        dialog.show();

                    }
                });
                break;

        }
        // Every item, handled or not, is reported as consumed.
        return true;
    }


    /**
     * AQuery bound to this activity, created in onCreate and used by the handlers; the refresh
     * methods below build their own instead.
     */
    AQuery aq = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_popup_edit);

        // The up arrow is off but the home button is on, with a back icon, so taps still reach
        // onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_navigation_back);
        getSupportActionBar().setTitle(R.string.editing_profile);

        aq = new AQuery(this);

        // Both cache flags are on for the photo URL, and the callback crops the loaded bitmap to a
        // circle before it is displayed.
        String imageURL = TeleFMApplication.socialController.getUserStatus().getPhoto();
        aq.id(R.id.avatar).image(imageURL, true, true, 0, 0, new BitmapAjaxCallback() {

            @Override
            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                iv.setImageBitmap(BitmapUtils.getCircleAvatar(bm));
            }
        });

        aq.id(R.id.avatar).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                Intent intent = new Intent(Intent.ACTION_PICK, uri);
                intent.setType("image/*");
                // Request code 3 is the value onActivityResult checks to recognise this pick, so
                // the two must stay equal.
                startActivityForResult(intent, 3);
            }
        });

        // One watcher instance is shared by both fields; only afterTextChanged does anything.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isChangedProfile = true;
            }
        };

        // Each field is filled before the watcher is attached, so the initial values do not set
        // isChangedProfile.
        aq.id(R.id.name).text(TeleFMApplication.socialController.getUserStatus().getName());
        aq.id(R.id.name).getEditText().addTextChangedListener(textWatcher);
        aq.id(R.id.emailEditText).text(TeleFMApplication.socialController.getUserStatus().getEmail());
        aq.id(R.id.emailEditText).getEditText().addTextChangedListener(textWatcher);

        aq.id(R.id.changePasswordLinearLayout).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ChangePasswordDialog().show(getSupportFragmentManager(), "");
            }
        });

        aq.id(R.id.changeInformationLinearLayout).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChangeProfileActivity.this, ChangeInformationActivity.class));
            }
        });

        aq.id(R.id.logoutLinearLayout).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ChangeProfileActivity.this);

                // OK logs out in the controller first and then calls logout(), which closes this
                // screen on phones; Cancel only dismisses.
                builder.setTitle("Подтвердите действие").setMessage("Вы действительно хотите выйти?").setCancelable(true).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        TeleFMApplication.socialController.logout();
                        logout();

                    }
                });
                AlertDialog dialog = builder.create();

                // While this dialog is up the volume keys adjust the music stream.
                dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                dialog.show();
            }
        });

        // Each network row follows the same pattern: label and close-icon visibility come from the
        // current state, a tap on the row connects, and a tap on the close icon asks before
        // disconnecting.
        refreshTwitterLoginButtonState();
        aq.id(R.id.twitter).clicked(new SocialConnectClickListener(SocialNet.TWITTER));
        aq.id(R.id.twitterClose).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createConfirmDialog(SocialNet.TWITTER);
            }
        });

        refreshFacebookLoginButtonState();
        // The Facebook and VKontakte rows also take their checked state from hasSocial; the
        // Twitter row does not.
        aq.id(R.id.facebook).checked(TeleFMApplication.socialController.hasSocial(SocialNet.FACEBOOK));
        aq.id(R.id.facebook).clicked(new SocialConnectClickListener(SocialNet.FACEBOOK));
        aq.id(R.id.facebookClose).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createConfirmDialog(SocialNet.FACEBOOK);
            }
        });

        refreshVkontakteLoginButtonState();
        aq.id(R.id.vkontakte).checked(TeleFMApplication.socialController.hasSocial(SocialNet.VKONTAKTE));
        aq.id(R.id.vkontakte).clicked(new SocialConnectClickListener(SocialNet.VKONTAKTE));
        aq.id(R.id.vkontakteClose).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createConfirmDialog(SocialNet.VKONTAKTE);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a result with no data, is ignored.
        if (requestCode == 3 && data != null) {
            Uri imageUri = data.getData();
            Bitmap bitmap = null;

            File cachePath = null;

            // If decoding fails, bitmap stays null; the avatar view is left alone and the update
            // below still runs with cachePath null.
            try {
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                aq.id(R.id.avatar).image(BitmapUtils.getCircleAvatar(bitmap));
                // The image goes to one fixed file, DCIM/temp_image.jpg on external storage, at
                // JPEG quality 100, so each pick overwrites the file from the previous one.
                cachePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/temp_image.jpg");

                try {
                    cachePath.createNewFile();
                    FileOutputStream ostream = new FileOutputStream(cachePath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                    ostream.close();
                }
                catch (IOException e) {
                    // A write failure is only logged, and cachePath is still passed to the update.
                    e.printStackTrace();
                }
            }
            // Null name parts are replaced with empty strings, so every name field in the request
            // holds a string next to the photo file.
            SignedUser user = TeleFMApplication.socialController.getSignedUser();
            UpdateUserData updateUserData =
                    new UpdateUserData()
                            .setName(user.getName() == null ? "" : user.getName())
                            .setSurname(user.getSurname() == null ? "" : user.getSurname())
                            .setSecondname(user.getSecondname() == null ? "" : user.getSecondname())
                            .setFilePhoto(cachePath);

            // The bar is shown before the request and hidden in both callbacks.
            aq.id(R.id.updateEmailProgressBar).getProgressBar().setVisibility(View.VISIBLE);

            TeleFMApplication.socialController.update(updateUserData, new RequestCallback() {
                @Override
                public void onSuccess(Object object, AjaxStatus status) {
                    Toast.makeText(ChangeProfileActivity.this, "Аватар изменен", Toast.LENGTH_SHORT).show();
                    aq.id(R.id.updateEmailProgressBar).getProgressBar().setVisibility(View.GONE);
                }


                @Override
                public void onError(RequestError object) {
                    aq.id(R.id.updateEmailProgressBar).getProgressBar().setVisibility(View.GONE);

                AlertDialog.Builder builder = new AlertDialog.Builder(ChangeProfileActivity.this);

                builder.setTitle("Ошибка").setMessage(object.getMessage()).setCancelable(true).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();

                dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                dialog.show();
                }


        });
        }
    }

    /**
     * On tablets the screen stays open after logout; on other devices it finishes.
     */
    private void logout() {

        if (!UtilsMethods.isTablet()) {
            finish();
        }
    }

    public static boolean isEmailValid(String email) {

        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }


    /**
     * Error dialog shared by the connect and disconnect callbacks.
     */
    public void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Ошибка").setMessage(message).setCancelable(true).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Runs after each successful connect or disconnect. While the user has an email or at least
     * one of the three networks, all rows are redrawn; otherwise the user is logged out. Example:
     * with no email and only Twitter linked, disconnecting Twitter makes every check false, so the
     * user is logged out.
     */
    private void refreshAllLoginButtonState() {
        SignedUser signedUser = TeleFMApplication.socialController.getSignedUser();
        if (signedUser.getEmail() != null && signedUser.getEmail().length() >= 1 ||
                TeleFMApplication.socialController.hasSocial(SocialNet.FACEBOOK) ||
                TeleFMApplication.socialController.hasSocial(SocialNet.TWITTER)||
                TeleFMApplication.socialController.hasSocial(SocialNet.VKONTAKTE)){
            refreshVkontakteLoginButtonState();
            refreshFacebookLoginButtonState();
            refreshTwitterLoginButtonState();
        } else {
            TeleFMApplication.socialController.logout();
            logout();
        }
    }

    /**
     * When connected, the close icon is shown and the label is the connected-as text followed by
     * the network user's name; otherwise the icon is hidden and the label invites adding the
     * network.
     */
    private void refreshTwitterLoginButtonState() {
        AQuery aq = new AQuery(this);
        if (aq.id(R.id.twitter) == null || aq.id(R.id.twitterClose) == null) return;

        if (TeleFMApplication.socialController.hasSocial(SocialNet.TWITTER)) {
            aq.id(R.id.twitterClose).visibility(View.VISIBLE);
            aq.id(R.id.twitter).text(getResources().getString(R.string.profile_connected_as) + " " +
                    TeleFMApplication.socialController.getSocialUser(SocialNet.TWITTER).getName());
        } else {
            aq.id(R.id.twitterClose).visibility(View.GONE);
            aq.id(R.id.twitter).text(getResources().getString(R.string.profile_add_twitter));
        }

    }

    /**
     * Same logic as the Twitter refresh, applied to the Facebook row.
     */
    private void refreshFacebookLoginButtonState() {
        AQuery aq = new AQuery(this);
        if (aq.id(R.id.facebook) == null || aq.id(R.id.facebookClose) == null) return;

        if (TeleFMApplication.socialController.hasSocial(SocialNet.FACEBOOK)) {
            aq.id(R.id.facebookClose).visibility(View.VISIBLE);
            aq.id(R.id.facebook).text(getResources().getString(R.string.profile_connected_as) + " " +
                    TeleFMApplication.socialController.getSocialUser(SocialNet.FACEBOOK).getName());
        } else {
            aq.id(R.id.facebookClose).visibility(View.GONE);
            aq.id(R.id.facebook).text(getResources().getString(R.string.profile_add_facebook));
        }

    }

    /**
     * Same logic as the Twitter refresh, applied to the VKontakte row.
     */
    private void refreshVkontakteLoginButtonState() {
        AQuery aq = new AQuery(this);
        if (aq.id(R.id.vkontakte) == null || aq.id(R.id.vkontakteClose) == null) return;

        if (TeleFMApplication.socialController.hasSocial(SocialNet.VKONTAKTE)) {
            aq.id(R.id.vkontakteClose).visibility(View.VISIBLE);
            aq.id(R.id.vkontakte).text(getResources().getString(R.string.profile_connected_as) + " " +
                    TeleFMApplication.socialController.getSocialUser(SocialNet.VKONTAKTE).getName());
        } else {
            aq.id(R.id.vkontakteClose).visibility(View.GONE);
            aq.id(R.id.vkontakte).text(getResources().getString(R.string.profile_add_vkontakte));
        }

    }

    /**
     * The message names the network by its enum constant, e.g. TWITTER. OK runs a new
     * SocialDisconnectClickListener directly, passing a fresh View that its onClick does not use.
     */
    public void createConfirmDialog(final SocialNet net){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Подтвердите действие")
                .setMessage("Вы действительно хотите отсоединить "+net.name()+"?")
                .setCancelable(true)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new SocialDisconnectClickListener(net).onClick(new View(ChangeProfileActivity.this));
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Disconnects one network through the controller and, on success, refreshes every row, which
     * may log the user out.
     */
    private class SocialDisconnectClickListener implements View.OnClickListener {
        private SocialNet net;

        private SocialDisconnectClickListener(SocialNet net) {
            this.net = net;
        }

        @Override
        public void onClick(View v) {
            TeleFMApplication.socialController.disconnectSocial(ChangeProfileActivity.this, net,  new RequestCallback() {
                @Override
                public void onSuccess(Object object, AjaxStatus status) {
                    Toast.makeText(ChangeProfileActivity.this, "Вы вышли из соцсети", Toast.LENGTH_SHORT).show();
                    refreshAllLoginButtonState();
                }

                @Override
                public void onError(RequestError object) {
                    showErrorDialog(object.getMessage());
                }
            });
        }
    }

    /**
     * A tap on an already connected row does nothing; disconnecting goes through the close icon
     * instead.
     */
    private class SocialConnectClickListener implements View.OnClickListener {
        private SocialNet net;

        private SocialConnectClickListener(SocialNet net) {
            this.net = net;
        }

        @Override
        public void onClick(View v) {
            if(!TeleFMApplication.socialController.hasSocial(net)) {
                TeleFMApplication.socialController.getApi().connectSocial(ChangeProfileActivity.this, net, new RequestCallback() {
                    @Override
                    public void onSuccess(Object object, AjaxStatus status) {
                        Toast.makeText(ChangeProfileActivity.this, "Успешная авторизация", Toast.LENGTH_SHORT).show();
                        refreshAllLoginButtonState();
                    }

                    @Override
                    public void onError(RequestError object) {
                        // An error with code -1 closes without a dialog; any other code shows its
                        // message.
                        if (object.code != -1)
                            showErrorDialog(object.getMessage());
                    }
                });
            }
        }
    }

}
