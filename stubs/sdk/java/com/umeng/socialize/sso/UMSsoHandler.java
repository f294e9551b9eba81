// Stand-in for the Umeng social SDK's single sign-on handler: only the member this app calls.
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {
    void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
