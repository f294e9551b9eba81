/*
 * Maps numeric part keys to the bar views and dispatches named commands from NWView pages to app
 * screens. getPartView builds and binds a UCTopBar for 1001 or 1002, UCBottomBar for 2001,
 * UCBottomBar2 for 2002 and UCBottomBar3 for 2003 or 2005, and returns null for any other key.
 * exeCMD matches cmd case-insensitively, reads typed values from the data map into a Bundle and
 * calls AppState.INSTANCE.startPage or a dedicated opener. "upload" instead shows a dialog whose
 * listener starts the camera or a gallery chooser for a result. G returns one shared, lazily
 * created instance.
 */
package com.garrorix.ZheQ.NWKit.com.nwkit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.garrorix.ZheQ.NWKit.com.nwkit.Element.UCBottomBar;
import com.garrorix.ZheQ.NWKit.com.nwkit.Element.UCBottomBar2;
import com.garrorix.ZheQ.NWKit.com.nwkit.Element.UCBottomBar3;
import com.garrorix.ZheQ.NWKit.com.nwkit.Element.UCTopBar;
import com.garrorix.ZheQ.R;
import com.garrorix.ZheQ.app.AppState;

import java.io.File;
import java.util.HashMap;

public class NWLinkDemo implements INWLink {
    /**
     * Shared instance, created on the first call to G.
     */
    private static NWLinkDemo instance;

    @Override
    public INWPartView getPartView(NWView context, int key,
            HashMap<String, Object> data) {
        // Stays null for any key not listed, so callers must handle a missing part.
        INWPartView nwPView = null;

        switch (key) {
        case 1001: // top bar with ts share
            // Top bars get the key itself because UCTopBar wires btnTS and share only for 1001;
            // bottom bars get 0 because they never read key.
            nwPView = new UCTopBar().bind(context, 1001,
                    data);
            break;
        case 1002: // top bar
            nwPView = new UCTopBar().bind(context,
                    1002, data);
            break;
        case 2001: // bottom bar 1
            nwPView = new UCBottomBar().bind(context, 0, data);
            break;
        case 2002: // bottom bar 2
            nwPView = new UCBottomBar2().bind(context, 0, data);
            break;
        case 2003:
        case 2005:
            nwPView = new UCBottomBar3().bind(context, 0, data);
            break;
        default:
            break;
        }

        return nwPView;
    }

    /**
     * @param cmd
     *            指令
     * @param data
     *            {tel:xxxxx}
     */
    @Override
    public void exeCMD(NWView context, String cmd, HashMap<String, Object> data) {

        // Each branch casts its values directly, so the map must hold the expected types (Integer
        // ids, Double coordinates). A value of another type throws ClassCastException, and a
        // missing key used with toString or unboxing throws NullPointerException. A cmd that
        // matches no branch does nothing.
        if (cmd.equalsIgnoreCase("call")) {

            Object telValue = data.get("tel");
            String tel = telValue == null ? null : telValue.toString();
            // Numbers of 7 characters or fewer count as absent: "12345678" opens the dialer, while
            // "1234567" shows the no-phone toast. ACTION_DIAL only fills in the number and places
            // no call.
            if (tel != null && tel.length() > 7) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + tel));
                context.context().startActivity(intent);
            } else {
                AppState.showToast("暂无电话");
            }

        } else if (cmd.equalsIgnoreCase("photoM")) {
            // photoM and comments open the same page 48 and differ only in iShowType, 3 versus 2.
            // The bundle key here is "merId", not the "merID" used by the other commands.
            int merID = (Integer) data.get("merID");
            String title = data.get("title").toString();
            Bundle bundle = new Bundle();
            bundle.putInt("merId", merID);
            bundle.putInt("iShowType", 3);
            bundle.putString("iShowTitle", title);
            AppState.INSTANCE.startPage(48, bundle);
        } else if (cmd.equalsIgnoreCase("comments")) {
            int merID = (Integer) data.get("merID");
            String title = data.get("title").toString();
            Bundle bundle = new Bundle();
            bundle.putInt("merId", merID);
            bundle.putInt("iShowType", 2);
            bundle.putString("iShowTitle", title);
            AppState.INSTANCE.startPage(48, bundle);
        } else if (cmd.equalsIgnoreCase("web")) {
            String url = data.get("url").toString();

            Bundle bundle = new Bundle();
            bundle.putString("web_url", url);
            AppState.INSTANCE.startPage(6, bundle);

        } else if (cmd.equalsIgnoreCase("mycomment")) {
            // --点评

            // 商家id 商家名称 （点评评价用）

            int merID = (Integer) data.get("merID");
            String title = data.get("title").toString();

            Bundle bundle = new Bundle();
            bundle.putInt("merID", merID);
            bundle.putString("merName", title);
            AppState.INSTANCE.startPage(19, bundle);
        } else if (cmd.equalsIgnoreCase("upload")) {
            // Item order sets the which value the listener switches on: 0 is the camera and 1 is
            // the gallery.
            String[] items = { "手机拍照", "相册选择" };

            new AlertDialog.Builder(context.context()).setItems(items,
                    onItemClickListener).show();
        } else if (cmd.equalsIgnoreCase("coupon")) {

            int merID = (Integer) data.get("merID");
            String title = data.get("title").toString();

            int coupNum = (Integer) data.get("coupNum");
            String webUrl = data.get("webUrl").toString();
            // coupNum: 优惠券数量 webUrl: 优惠券链接 coupID: 优惠券id
            int coupID = (Integer) data.get("coupID");
            // A single coupon opens directly: by coupID through openCoupon when webUrl is empty,
            // or as web page 54 when it has a url. Any other count opens the merchant's coupon
            // list on page 49.
            if (coupNum == 1) {
                if (webUrl == null || webUrl.length() == 0) {
                    AppState.INSTANCE.openCoupon(coupID, 0, "''", 2002);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("web_url", webUrl);
                    bundle.putString("title", "");
                    AppState.INSTANCE.startPage(54, bundle);
                }

            } else {

                Bundle bundle = new Bundle();
                bundle.putInt("merID", merID);
                bundle.putString("merName", title);
                AppState.INSTANCE.startPage(49, bundle);
            }

        } else if (cmd.equalsIgnoreCase("discount")) {
            int merID = (Integer) data.get("merID");
            String title = data.get("title").toString();
            Bundle bundle = new Bundle();
            bundle.putInt("merID", merID);
            bundle.putString("merName", title);
            AppState.INSTANCE.startPage(50, bundle);
        } else if (cmd.equalsIgnoreCase("menu")) {

            // The menu page is requested before the current activity is finished, so that page is
            // launched first and the current one is closed afterwards.
            int merID = (Integer) data.get("merID");

            Bundle bundle = new Bundle();
            bundle.putInt("merID", merID);
            bundle.putInt("act_from_key", 7);
            AppState.INSTANCE.startPage(26, bundle);

            Activity ex = AppState.INSTANCE.getCurrentActivity();
            if (ex != null) {
                ex.finish();
            }
        } else if (cmd.equalsIgnoreCase("group")) {

            int groupNum = (Integer) data.get("groupNum");
            String webUrl = data.get("webUrl").toString();
            int groupID = (Integer) data.get("groupID");
            int merID = (Integer) data.get("merID");
            String title = data.get("title").toString();

            // Same shape as coupon: one group-buy with no webUrl opens by groupID, one with a url
            // opens page 54, and any other count lists the merchant's groups on page 38.
            if (groupNum == 1) {
                if (webUrl == null || webUrl.length() == 0) {
                    AppState.INSTANCE.openGroupon(groupID);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("web_url", webUrl);
                    bundle.putString("title", "");
                    AppState.INSTANCE.startPage(54, bundle);
                }

            } else {

                Bundle bundle = new Bundle();
                bundle.putInt("merID", merID);
                bundle.putString("title", title);
                AppState.INSTANCE.startPage(38, bundle);
            }
        } else if (cmd.equalsIgnoreCase("allmer")) {
            int brandID = (Integer) data.get("brandID");
            String title = data.get("title").toString();

            Bundle bundle = new Bundle();
            bundle.putInt("brandID", brandID);
            bundle.putString("brandName", title);
            bundle.putInt("pos", 7);
            AppState.INSTANCE.startPage(10, bundle);
        } else if (cmd.equalsIgnoreCase("mer")) {

            int merID = (Integer) data.get("merID");
            // title is read here, but only merID is passed to openMerchant.
            String title = data.get("title").toString();

            AppState.INSTANCE.openMerchant(merID);

        } else if (cmd.equalsIgnoreCase("nearmer")) {
            String title = data.get("title").toString();

            Bundle bundle = new Bundle();
            bundle.putDouble("lng", (Double) data.get("lng"));
            bundle.putDouble("lat", (Double) data.get("lat"));
            bundle.putString("merTitle", title);
            AppState.INSTANCE.startPage(51, bundle);
        } else if (cmd.equalsIgnoreCase("buy")) {

            // price, wp and sp go through toString and Integer.valueOf, so they may arrive as 25
            // or "25", but the text must be an integer. A price of 0 builds the bundle but starts
            // no page.
            int price = Integer.valueOf(data.get("price").toString());

            Bundle bundle = new Bundle();
            bundle.putInt("PAYMENT_FROM", 260);
            bundle.putString("title", data.get("title").toString());
            bundle.putInt("price", price);
            bundle.putInt("id", (Integer) data.get("groupID"));
            bundle.putString("detail", data.get("intro").toString());
            bundle.putInt("PAYMENT_WP",
                    Integer.valueOf(data.get("wp").toString()));
            bundle.putInt("PAYMENT_SP",
                    Integer.valueOf(data.get("sp").toString()));

            if (price != 0)
                AppState.INSTANCE.startPage(35, bundle);

        }

    }

    /**
     * Handles the upload choice. 0 starts the camera with request code 6001 and 1 starts a gallery
     * chooser with 6002. The current activity gets the picture in its result callback.
     */
    private DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case 0:
                try {
                    Intent lIntent = new Intent(
                            "android.media.action.IMAGE_CAPTURE");
                    // The output file is set only when external storage is mounted; otherwise the
                    // camera starts with no EXTRA_OUTPUT. The directory is created first so
                    // temp.jpg can be written into DEFAULT_UPLOAD_IMG_PATH.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        try {
                            File hImgPathFile = new File(
                                    AppState.INSTANCE.DEFAULT_UPLOAD_IMG_PATH);
                            if (!hImgPathFile.isDirectory()) {
                                hImgPathFile.mkdirs();
                            }

                            lIntent.putExtra(
                                    MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(
                                            AppState.INSTANCE.DEFAULT_UPLOAD_IMG_PATH
                                                    + File.separator
                                                    + "temp.jpg")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    AppState.INSTANCE.getCurrentActivity().startActivityForResult(lIntent,
                            6001);

                } catch (Exception e) {
                    Log.e("error." + "upload", "REQUEST_IMAGE_FROM_CAMERA##"
                            + e.toString());
                }

                // Reached whether or not the camera launch succeeded, since a failure is only
                // logged above.
                dialog.dismiss();
                break;
            case 1:
                try {
                    Intent intents = new Intent();
                    intents.setType("image/*");
                    intents.setAction(Intent.ACTION_GET_CONTENT);
                    AppState.INSTANCE.getCurrentActivity().startActivityForResult(
                            Intent.createChooser(intents, AppState.INSTANCE
                                    .getCurrentActivity().getString(
                                            R.string.upload_image_chooser)),
                            6002);
                } catch (Exception e) {
                    Log.e("error." + "upload", "REQUEST_IMAGE_FROM_GALLERY##"
                            + e.toString());
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static NWLinkDemo G() {
        if (instance == null) {
            instance = new NWLinkDemo();
        }
        return instance;
    }

}
