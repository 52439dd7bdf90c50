// Stands in for com.facebook.CallbackManager (Facebook Android SDK 4.x): takes the activity results meant for
// Facebook's screens; the stand-in starts none, so it takes none.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
